package com.superman.inspy.aidl;

parcelable GpGoodsBean;
