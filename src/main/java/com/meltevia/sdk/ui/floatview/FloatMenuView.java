/*
 * Builds the floating menu's rows from session state and dispatches taps on them. getData turns
 * the user info and init config into maps with "img", "name" and "type", plus "btnUrl" and
 * "clientUrl" for configured buttons, and sets the GameBar's red spot as a side effect. buildItems
 * inflates one row per map plus a trailing invisible block row. When rows already exist and the
 * count is unchanged, it rebinds them through refreshItems instead. Each row's click handler reads
 * its map from the view tag and, behind a 1000 ms lock shared by all rows, opens the account
 * center, customer service, a web page or external client, or the live menu.
 */
package com.meltevia.sdk.ui.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pocket.SDKFunctionHelper;
import com.pocket.interfaces.LiveCallBack;
import com.pocket.parameters.LiveBean;
import com.pocket.util.ChannelType;
import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.localbeans.AppInfo;
import com.meltevia.sdk.localbeans.RoleInfo;
import com.meltevia.sdk.localbeans.UserInfo;
import com.meltevia.sdk.manager.SessionManager;
import com.meltevia.sdk.netbeans.InitConfigBean;
import com.meltevia.sdk.ui.AccountManagerFragmentActivity;
import com.meltevia.sdk.ui.CustomerServiceActivity;
import com.meltevia.sdk.ui.MessageWebActivity;
import com.meltevia.sdk.utils.AccountTypes;
import com.meltevia.sdk.utils.AssetExtractor;
import com.meltevia.sdk.utils.DeviceUtil;
import com.meltevia.sdk.utils.LogUtils;
import com.meltevia.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏内浮动菜单
 */
public class FloatMenuView extends LinearLayout {
    /**
     * These values match the "type" strings that getData stores and that the click handler parses.
     */
    private static final int FLOAT_TYPE_MEMBER_CENTER = 1;
    private static final int FLOAT_TYPE_CUSTOMER_SERVICE = 2;
    private static final int FLOAT_TYPE_OTHER = 3;
    private static final int FLOAT_TYPE_LIVE = 4;

    private GameBar gameBar;
	private View contentView;
	private LinearLayout toolbarGrid;
	/**
	 * Item rows in build order; index i holds the row for the i-th getData item. The trailing
	 * block row is not included.
	 */
	private ArrayList<View> itemViews;
	/**
	 * The row whose name equals the localized live text, or null when no such row was built.
	 */
	private View liveItemView;
	
	/**
	 * Set once the item rows and the trailing block view have been added. Later buildItems calls
	 * only rebind the existing rows while the number of items stays the same.
	 */
	private boolean blockAdded = false;

	public FloatMenuView(Context context) {
		super(context);
	}

	public FloatMenuView(GameBar gameBar, Context context) {
		this(context);
		this.gameBar = gameBar;
		itemViews = new ArrayList<View>();
		init();
	}

	@SuppressLint("InflateParams")
	public void init() {
		contentView = LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayoutId(getContext(), "cg_float_content"),
				null);
		toolbarGrid = (LinearLayout) contentView.findViewById(ResourceUtil
				.getId(getContext(), "widget_gridview_ly"));
		addView(contentView);
	}

	/**
	 * resId names an animation resource, resolved by name at runtime.
	 */
	public void playAnimation(String resId){
		toolbarGrid.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourceUtil.getAnimId(getContext(), resId)));
	}
	
	/**
	 * 设置背景
	 */
	public void setBack(String resId) {
		toolbarGrid.setBackgroundResource(ResourceUtil.getDrawableId(
				getContext(), resId));
		// setBackgroundResource can apply padding taken from the drawable, so the padding is
		// cleared afterwards.
		toolbarGrid.setPadding(0, 0, 0, 0);
	}
	
	public void showLiveItem(){
		// Does nothing until buildItems has found a live row.
		if(liveItemView != null)
			liveItemView.setVisibility(View.VISIBLE);
	}
	
	public void hideLiveItem(){

		if(liveItemView != null)
			liveItemView.setVisibility(View.GONE);
	}

	/**
	 * Shared by every row. lockClick sets it and clears it 1000 ms later, so any second tap within
	 * that time is logged and dropped.
	 */
	private boolean clickLocked = false;

	/**
	 * 建立Item
	 * 包含数据填充，事件绑定
	 */
	@SuppressLint("InflateParams")
	public void buildItems() {
		View view = null;
		ImageView iv_btn;
		TextView tv_name;
		RelativeLayout layoutTouch;
		
		// refreshItems reuses rows by position, so a changed number of items builds the rows anew.
		if(blockAdded && getData().size() == itemViews.size()){
			refreshItems();
		}else{
			toolbarGrid.removeAllViews();
			itemViews.clear();
			// The old live row was just removed. The loop sets this again only if a new row
			// carries the live name.
			liveItemView = null;
			for (final Map<String, String> item : getData()) {
				 view = LayoutInflater.from(getContext()).inflate(
	                        ResourceUtil.getLayoutId(getContext(), "cg_toolbar_item"), null);
	                iv_btn = (ImageView) view.findViewById(ResourceUtil.getId(getContext(),
	                        "dk_iv_sus_account"));
	                tv_name = (TextView) view.findViewById(ResourceUtil.getId(getContext(),
	                        "dk_tv_sus_account"));
	                layoutTouch = (RelativeLayout) view.findViewById(ResourceUtil.getId(getContext(), "layout_touch"));
	                // The placeholder stays until the image loader delivers the item's "img".
	                iv_btn.setImageResource(ResourceUtil.getDrawableId(getContext(), "pictures_no"));
	                PocketSdk.getInstance().getImageLoader()
	                         .displayImage(item.get("img"), iv_btn, true);
	                tv_name.setText(item.get("name"));
	                // The live row is recognized by its display name, not its type. It starts GONE
	                // until showLiveItem is called.
	                if(item.get("name").equals(getContext().getString(ResourceUtil.getStringId(getContext(), "txt_fb_live")))){
	                	liveItemView = view;
	                	liveItemView.setVisibility(View.GONE);
	                }
	                  toolbarGrid.addView(view);
	                  itemViews.add(view);

		                  // The listener reads the row's item from its tag, which refreshItems sets
		                  // along with the icon and text.
		                  layoutTouch.setTag(item);
		                  layoutTouch.setOnClickListener(new OnClickListener() {

		                      @Override
		                      public void onClick(View v) {
		                    	  @SuppressWarnings("unchecked")
		                    	  Map<String, String> item = (Map<String, String>) v.getTag();
		                    	  if(clickLocked){
		  	        				LogUtils.e("double click float view");
		  	        				return;
		  	        			} else {
		  	        				lockClick();
		  	        			}
		                    	  
		  	        			int type = Integer.parseInt(item.get("type"));

		                          switch (type) {
		                              case FLOAT_TYPE_MEMBER_CENTER:
		                                  AccountManagerFragmentActivity.start(getContext());
		                                  break;
		                              case FLOAT_TYPE_CUSTOMER_SERVICE:
		                                  CustomerServiceActivity.start(getContext());
		                                  break;
		                              case FLOAT_TYPE_OTHER:
		                            	  
		                            	  // A clientUrl of "0" means there is no client link, so
		                            	  // btnUrl opens in the in-app web page.
		                            	  if (item.get("clientUrl").equals("0")) {
		                                      MessageWebActivity.start(getContext(), item.get("btnUrl"),
		                                        item.get("name"));
		                                      break;
		                                  }
		                                  // 添加跳转客户端
		                                  Uri uri = Uri.parse(item.get("clientUrl"));
		                                  Intent installIntent = new Intent(Intent.ACTION_VIEW, uri);
		                                  // Launches the VIEW intent only if some activity can
		                                  // handle the URI. Otherwise it falls back to the web
		                                  // page.
		                                  List<ResolveInfo> activities = getContext().getPackageManager()
		                                                                      .queryIntentActivities(installIntent,
		                                          0);
		                                  boolean installedFlg = activities.size() > 0;
		                                  if (installedFlg) {
		                                      getContext().startActivity(installIntent);
		                                  } else {
		                                      MessageWebActivity.start(getContext(), item.get("btnUrl"),
		                                        item.get("name"));
		                                  }
		                                  break;
		                            case FLOAT_TYPE_LIVE:
		                            	openLiveMenu();
		  	        					break;
		                          }
		                      }
		                  });
			}
			// The block row is appended after all items with its icon and text invisible. It is
			// kept out of itemViews, so refreshItems never touches it.
			View blockView = LayoutInflater.from(getContext()).inflate(
					ResourceUtil.getLayoutId(getContext(), "cg_toolbar_item_block"),
			        null);
			 iv_btn = (ImageView) blockView.findViewById(ResourceUtil.getId(getContext(),
                     "dk_iv_sus_account"));
            tv_name = (TextView) blockView.findViewById(ResourceUtil.getId(getContext(),
                    "dk_tv_sus_account"));
           iv_btn.setVisibility(View.INVISIBLE);
           tv_name.setVisibility(View.INVISIBLE);
              toolbarGrid.addView(blockView);
              blockAdded = true;
		}
		
		
	}
	
	private void openLiveMenu(){
		// The bean is filled from the session's user, role, config and app info, plus the package
		// id and login id read through the SDK activity.
		UserInfo userInfo = PocketSdk.getInstance().getSessionState().getUserInfo();
		RoleInfo roleInfo = PocketSdk.getInstance().getSessionState().getRoleInfo();
		InitConfigBean config = PocketSdk.getInstance().getSessionState().getInitConfig();
		AppInfo info = PocketSdk.getInstance().getSessionState().getAppInfo();
		LiveBean liveBean = new LiveBean();
		liveBean.setRoleId(roleInfo.getRoleId());
		liveBean.setGameZoneId(roleInfo.getGameZoneId());
		liveBean.setRoleName(roleInfo.getRoleName());
		liveBean.setUserId(String.valueOf(userInfo.getUserId()));
		liveBean.setAppId(info.getAppId());
		liveBean.setAppKey(info.getAppKey());
		liveBean.setPackageId(DeviceUtil.getPackageId(PocketSdk.getInstance().getActivity()));
		liveBean.setUrl(config.getFbLiveServerUrl());
		liveBean.setApplicationId(PocketSdk.getInstance().getActivity().getString(ResourceUtil.getStringId(PocketSdk.getInstance().getActivity(), "pg_facebook_login_id")));
		
		
		// show suspends the float and hides the game bar, and dismiss reverses both. liveStart and
		// liveStop do nothing.
		SDKFunctionHelper.getInstance().showLiveMenu(PocketSdk.getInstance().getActivity(), ChannelType.CHANNEL_FACEBOOK, liveBean, new LiveCallBack(){

			@Override
			public void liveStart() {
				
				
			}

			@Override
			public void liveStop(int arg0) {
				
				
			}

			@Override
			public void dismiss() {
				PocketSdk.getInstance().setFloatSuspended(false);
				PocketSdk.getInstance().showGameBar();
			}

			@Override
			public void show() {
				PocketSdk.getInstance().setFloatSuspended(true);
				PocketSdk.getInstance().hideGameBar();
			}
			
		});
				
		
	}
	
	private void lockClick(){
		clickLocked = true;
		// new Handler() binds to the calling thread's looper, here the thread that delivered the
		// click.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				clickLocked = false;
				
			}}, 1000);
	}
	
	/**
	 * Rebinds icon, name and click item of already built rows in getData order. The i-th item goes
	 * to the i-th view in itemViews.
	 */
	public void refreshItems(){
		View view = null;
		ImageView iv_btn;
		TextView tv_name;
		// The i-th item goes to the i-th row. This relies on itemViews holding at least as many
		// rows as getData returns, which buildItems checks before calling.
		int i=0;
		for (Map<String, String> item : getData()) {
			view = itemViews.get(i++);
			iv_btn = (ImageView) view.findViewById(ResourceUtil.getId(getContext(),
                    "dk_iv_sus_account"));
           tv_name = (TextView) view.findViewById(ResourceUtil.getId(getContext(),
                   "dk_tv_sus_account"));
           iv_btn.setImageResource(ResourceUtil.getDrawableId(getContext(), "pictures_no"));
           PocketSdk.getInstance().getImageLoader()
                    .displayImage(item.get("img"), iv_btn, true);
           tv_name.setText(item.get("name"));
           // The existing click listener reads this tag, so the next tap acts on the new item.
           view.findViewById(ResourceUtil.getId(getContext(), "layout_touch")).setTag(item);
		}
	}

	/**
	 * 获取信息
	 */
	private ArrayList<Map<String, String>> getData() {
		ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
		// 信息
		Map<String, String> item;
		//从会话中取信息
		SessionManager session = PocketSdk.getInstance().getSessionState();
		UserInfo user = session.getUserInfo();
		InitConfigBean config = session.getInitConfig();
		List<InitConfigBean.HandlerBtns> btns = config.getHandlerBtns();

		// With no user, the list is empty and the red spot is left as it was, because setRedSpot
		// is not reached.
		if (user == null) {
			items = new ArrayList<Map<String, String>>();
			return items;
		}
		
		boolean showRedSpot = false;
        //是否绑定邮箱
		if (user.getUserType() == AccountTypes.USER_TYPE_UNBOUND) {
			item = new HashMap<String, String>();
			item.put("img", AssetExtractor.getRootPath() + "/pocket/image/toolbar/setting_0.png");
			item.put("name", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_bind_account")));
			item.put("type", "1");
			items.add(item);
			showRedSpot = true;
		} else if (!(user.getEmail() == null || "".equals(user.getEmail())) || user.getAccountType() != AccountTypes.ACCOUNT_TYPE_QUICK&&user.getAccountType() != AccountTypes.ACCOUNT_TYPE_REGISTERED) {
			//正常显示
			item = new HashMap<String, String>();
			item.put("img", AssetExtractor.getRootPath() + "/pocket/image/toolbar/person_0.png");
			item.put("name", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_user_center")));
			item.put("type", "1");
			items.add(item);
		} else {
			item = new HashMap<String, String>();
			item.put("img", AssetExtractor.getRootPath() + "/pocket/image/toolbar/setting_0.png");
			item.put("name", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_user_center")));
			item.put("type", "1");
			showRedSpot = true;
			items.add(item);
		}

		//客服
		item = new HashMap<String, String>();
		item.put("img", AssetExtractor.getRootPath() + "/pocket/image/toolbar/cus_0.png");
		item.put("name", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_service")));
		item.put("type", "2");
		items.add(item);
		
		//facebook直播
		if(config.getFbLiveFlag() != 0 && !"".equals(config.getFbLiveServerUrl())){
			item = new HashMap<String, String>();
			item.put("img", AssetExtractor.getRootPath() + "/pocket/image/toolbar/cus_0.png");
			item.put("name", getContext().getString(ResourceUtil.getStringId(getContext(), "txt_fb_live")));
			item.put("type", "4");
			items.add(item);
		}
		

		// Each configured button becomes a type-3 row whose image URL is the image root plus its
		// icon path. A button with showRedSpots == 1 uses its red icon and turns the red spot on.
		for (InitConfigBean.HandlerBtns btnConfig : btns) {
			//显示红点时
			if (btnConfig.getShowRedSpots() == 1) {
				showRedSpot = true;
				item = new HashMap<String, String>();
				item.put("img",
						PocketSdk.getInstance().getSessionState().getInitConfig().getImageRootUrl()
                                + btnConfig.getBtnRedIcon());
				item.put("name", btnConfig.getBtnName());
				item.put("type", "3");
				item.put("btnUrl", btnConfig.getBtnUrl());
				item.put("clientUrl", btnConfig.getBtnClientUrl());
				items.add(item);
			} else {
				item = new HashMap<String, String>();
				item.put("img",
						PocketSdk.getInstance().getSessionState().getInitConfig().getImageRootUrl()
                                + btnConfig.getBtnNormalIcon());
				item.put("name", btnConfig.getBtnName());
				item.put("type", "3");
				item.put("btnUrl", btnConfig.getBtnUrl());
				item.put("clientUrl", btnConfig.getBtnClientUrl());
				items.add(item);
			}
		}
		// The red spot is true if any step set it, e.g. a bound user with an email but one
		// red-spot button still yields true.
		gameBar.setRedSpot(showRedSpot);
		return items;
	}


}
