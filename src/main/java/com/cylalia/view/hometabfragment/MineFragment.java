/*
 * Builds the account page as a pull-to-zoom scroll view from three separately inflated layouts and
 * routes taps on its rows to other activities. refreshLoginState decides what the header shows:
 * logged out, it shows fixed defaults; logged in, it starts a signed profile fetch. The fetch
 * callback copies the result onto the shared DDApplication and persists it through UserDao, or
 * falls back to the values already cached there. The loading flag keeps onResume, onHiddenChanged
 * and the first onCreateView from running overlapping fetches, and onPause cancels requests tagged
 * with this fragment. rootView is inflated once and reused across view recreations.
 */
package com.cylalia.view.hometabfragment;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.cylalia.R;
import com.cylalia.bean.ProtocolUsetInfo;
import com.cylalia.database.UserDao;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.utils.ImageUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.activity.AddressListActivity;
import com.cylalia.view.activity.CollectionActivity;
import com.cylalia.view.activity.FAQActivity;
import com.cylalia.view.activity.FriendsCircleFragmentActivity;
import com.cylalia.view.activity.LoginActivity;
import com.cylalia.view.activity.MemberActivity;
import com.cylalia.view.activity.MessageListActivity;
import com.cylalia.view.activity.MineLikeActivity;
import com.cylalia.view.activity.OrderFragmentActivity;
import com.cylalia.view.activity.PersonalDataActivity;
import com.cylalia.view.activity.PropertyActivity;
import com.cylalia.view.activity.SettingActivity;
import com.cylalia.view.activity.WalletActivity;
import com.cylalia.view.base.BaseFragment;
import com.cylalia.view.base.DDApplication;
import com.cylalia.view.orderfragment.WaitBackActivity;
import com.cylalia.widget.CircleImageView;
import com.cylalia.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Listens for clicks on every wired widget itself, so each widget given this listener in onCancel2
 * needs a matching case in onClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	private CircleImageView avatarView;
    private LinearLayout messageIconLayout;
	private LinearLayout orderLayout;
    private LinearLayout memberInfoLayout;
    private LinearLayout jewelryCoinLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout likeLayout;
    private RelativeLayout collectLayout;
    private RelativeLayout settingLayout;
    private RelativeLayout questionLayout;
    private RelativeLayout inviteFriendsLayout;
    private LinearLayout returnLayout;
    private TextView     loginOrRegistView;
    private ImageView    memberBadgeView;
    private ImageView backgroundImageView;
    private View      zoomView;
    /**
     * Width and height of the default display, in pixels, are read in onCreateView and used only
     * to size the scroll view header.
     */
    private int  screenWidth;
    private int  screenHeight;
    private View rootView;
    private Unbinder unbinder;
    private DDApplication app;
    /**
     * True from the start of loadUserInfo until a callback clears it, so a second trigger while a
     * fetch is in flight does nothing.
     */
    private boolean loading = false;
    /**
     * Holds the last successfully fetched profile and stays null until one succeeds, so the extras
     * passed to PersonalDataActivity and the friend counts can be absent.
     */
    private ProtocolUsetInfo.Data userData;
    private PullToZoomScrollViewEx scrollView;
    private View headerView;
    private View contentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen size must be known before onCancel2 runs, because the header height is
        // derived from screenHeight.
        if (getActivity() != null) {
            WindowManager  wm      = getActivity().getWindowManager();
            Display        display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        app = (DDApplication)getActivity().getApplication();
        // Inflation, binding and listener setup happen only the first time, so a recreated view
        // reuses the same widgets and listeners instead of building new ones.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_mine, null);
            unbinder = ButterKnife.bind(this, rootView);
            // 为组件绑定数据
            // 设置监听
            onCancel2();
            refreshLoginState();
        }
        // A reused rootView can still be attached to the container from the previous view
        // creation, and Android throws IllegalStateException when a view with a parent is added
        // again, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    /**
     * The header, content and zoom views are inflated without a parent and handed to the scroll
     * view; the widgets are looked up only after those setters have run.
     */
    private void onCancel2() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_header_view, null, false);
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_content_view, null, false);
        zoomView=LayoutInflater.from(getActivity()).inflate(R.layout.zoomview, null, false);
        backgroundImageView = (ImageView)zoomView.findViewById(R.id.background_imageview);
        ImageUtils.resizeBanner(getActivity(),backgroundImageView);
        scrollView = (PullToZoomScrollViewEx)rootView.findViewById(R.id.personalcenter_scrollview);
        // Parallax and zoom are both turned off, so the zoom view acts as a fixed background
        // behind the header.
        scrollView.setParallax(false);
        scrollView.setZoomView(zoomView);
        scrollView.setHeaderView(headerView);
        scrollView.setScrollContentView(contentView);
        // The header spans the full width and about 22.5% of the screen height; for example, a
        // height of 2000 gives (int)(449.7751) = 449 pixels.
        scrollView.setHeaderViewSize(screenWidth,(int)(0.22488755f*screenHeight));
        scrollView.setZoomEnabled(false);
        avatarView = (CircleImageView)headerView.findViewById(R.id.me_picture);
        messageIconLayout = (LinearLayout)headerView.findViewById(R.id.message_icon);
        orderLayout = (LinearLayout)contentView.findViewById(R.id.mine_order);
        memberInfoLayout = (LinearLayout)rootView.findViewById(R.id.mine_member_info);
        jewelryCoinLayout = (LinearLayout)rootView.findViewById(R.id.mine_jwelry_coin);
        addressLayout = (RelativeLayout)rootView.findViewById(R.id.mine_address_rl);
        likeLayout = (RelativeLayout)rootView.findViewById(R.id.mine_like_rl);
        collectLayout = (RelativeLayout)rootView.findViewById(R.id.mine_collect_rl);
        settingLayout = (RelativeLayout)rootView.findViewById(R.id.mine_setting_rl);
        questionLayout = (RelativeLayout)rootView.findViewById(R.id.mine_question_rl);
        inviteFriendsLayout = (RelativeLayout)rootView.findViewById(R.id.invite_friends_rl);
        returnLayout = (LinearLayout)rootView.findViewById(R.id.return_rl);
        loginOrRegistView = (TextView)rootView.findViewById(R.id.login_or_regist_layout);
        memberBadgeView = (ImageView)headerView.findViewById(R.id.dredge_member);
        // From here on, every tap is dispatched by view id in onClick.
        orderLayout.setOnClickListener(this);
        memberInfoLayout.setOnClickListener(this);
        jewelryCoinLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        loginOrRegistView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        memberBadgeView.setOnClickListener(this);
        backgroundImageView.setOnClickListener(this);
        inviteFriendsLayout.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        messageIconLayout.setOnClickListener(this);
    }


    
    //获取更新更新用户信息
    private void loadUserInfo() {
    	// The request adds no fields of its own; the empty map is passed through
    	// RequestSigner.addSignature, and the result becomes the post parameters.
    	Map<String, Object> paramsP = new HashMap<String, Object>();
    	OkHttpUtils
        .post()
        .url("https://api.shop.example/user/get-user-info")
        .tag(this)
        .params(RequestSigner.addSignature(getActivity(), paramsP))
        .build()
        .execute(
            new FastCallback<ProtocolUsetInfo>(new GsonGenericsSerializator()) {
                @Override
                public void onResponse(ProtocolUsetInfo response, int id) {
                    handleResponse(response, id);
                }

                @Override
                public void onError(Call call, final Exception e,
                        int id) {
                	// On a network failure, the header is still filled from the values cached on
                	// the application object while the user stays logged in, and loading is
                	// cleared so that a later refresh can try again.
                	hideLoadingDialog() ;
                    if(isAutoLogin()){
                       showLocalUserInfo();
                     }
                    loading = false;
                }

                public void handleResponse(ProtocolUsetInfo _response,
                        int _id) {
                   hideLoadingDialog() ;
                    if (_response != null) {
                      // Only code "0" is treated as success; any other code falls back to the
                      // cached values, as the error path does.
                      if(_response.getCode().equals("0")){
                        try {
                            userData = _response.getData(); 
                            fillUserInfo(_response.getData());
                        	// The profile is persisted after fillUserInfo has copied it onto app.
                        	// If an exception occurs, it is printed, and any setters that already
                        	// ran stay applied.
                        	UserDao.updateUser(getActivity(), app);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                      }else {
                          if(isAutoLogin()){
                             showLocalUserInfo();
                           }
                      }
                       loading = false;
                    }
                }
            });
    }
    //更新页面
    private void fillUserInfo(ProtocolUsetInfo.Data data){
    	// Each field is copied onto the application object, so showLocalUserInfo and other screens
    	// read the same values later.
    	app.setHeadImage(data.getHead_image());
    	app.setNickname(data.getNickname());
    	app.setRealname(data.getRealname());
    	app.setSex(data.getSex());
    	app.setBirthday(data.getBirthday());
    	app.setConstellation(data.getConstellation());
    	app.setTagList(data.getTags());
    	app.setUserId(data.getId());
    	app.setPassword(data.getIs_password());
    	app.setIsMember(data.getIs_member());
        app.setIsProfit(data.getIs_profit());
    	// Glide shows head_icon while the avatar loads.
    	Glide.with(getActivity()).load(data.getHead_image()).dontAnimate().placeholder(R.mipmap.head_icon).into(avatarView);
    	// Comparing against the literal tolerates a null is_member. "0" selects
    	// already_kaitong_member, and any other value, for example "1", selects kaitong_member.
    	if("0".equals(data.getIs_member())){
    		memberBadgeView.setImageResource(R.mipmap.already_kaitong_member);
    	}else{
    	 	memberBadgeView.setImageResource(R.mipmap.kaitong_member);
    	}
    	loginOrRegistView.setText(data.getNickname()) ;
    }

    // 缓存用户信息
    private void showLocalUserInfo() {
    	// This path makes no network call and shows only what the last successful fetch or UserDao
    	// left on app.
    	Glide.with(getActivity()).load(app.getHeadImage()).dontAnimate().placeholder(R.mipmap.head_icon).into(avatarView);
        loginOrRegistView.setText(app.getNickname()) ;
    }
    
    /**
     * Called on the first onCreateView and whenever the fragment is unhidden. Logged out, it
     * resets the avatar, label and badge to defaults; logged in, it fetches unless a fetch is
     * already running.
     */
    private void refreshLoginState() {
    	if(!isAutoLogin()){
            Glide.with(getActivity()).load(R.mipmap.head_icon).into(avatarView);
            loginOrRegistView.setText(getResources().getString(R.string.login_regist));
            memberBadgeView.setImageResource(R.mipmap.kaitong_member);
        } else {
            if (!loading) {
                loading = true;
                loadUserInfo();
            }
         }
    }
    /**
     * 隐藏或者显示变化
     * 
     * @param hidden
     */
     @Override
    public void onHiddenChanged(boolean hidden) {
         super.onHiddenChanged(hidden);
         // A fragment switched with show/hide gets no onResume when it reappears, so the header is
         // refreshed here instead.
         if (!hidden) {
             refreshLoginState();
         }
    }

    @Override
    public void onResume() {
        super.onResume();
    	   try {
    		   // A hidden fragment skips this work and is refreshed by onHiddenChanged when it is
    		   // shown. Exceptions in this block are printed rather than propagated.
    		   if(isVisible()){
               if(!isAutoLogin()){
                    Glide.with(getActivity()).load(R.mipmap.head_icon).into(avatarView);
                    loginOrRegistView.setText(getResources().getString(R.string.login_regist));
                    memberBadgeView.setImageResource(R.mipmap.kaitong_member);
               }
               // This uses the same in-flight guard as refreshLoginState, so a resume during a
               // running fetch does not start another.
               if(isAutoLogin() && !loading){
                   loading = true;
                   loadUserInfo();
               }
    		   }
           }catch (Exception e) {
             e.printStackTrace();
          }
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding created together with rootView in onCreateView.
        unbinder.unbind();
    }

    /**
     * Cancels every request tagged with this fragment before the pause completes.
     */
    @Override
    public void onPause() {
        //取消网络请求
        OkHttpUtils.getInstance().cancelTag(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    	    // Only the branches that pass extras create a Bundle; the others launch without one.
    	    Bundle bundle=null;
        switch (v.getId()) {
        
            // Logged in, the current userData goes along as "user", which may be null if no fetch
            // has succeeded; logged out, the tap opens LoginActivity.
            case R.id.me_picture: {//个人信息
              if(isAutoLogin()){
                 bundle=new Bundle();
                 bundle.putSerializable("user", userData);
                 startActivityWithExtras(getActivity(), PersonalDataActivity.class,bundle);
              }else {
                  startActivity(getActivity(), LoginActivity.class);
              }
            }
            break;
            // From here, each protected row opens its activity only when isAutoLogin is true and
            // sends the user to LoginActivity otherwise.
            case R.id.mine_order: {//订单
                if(isAutoLogin()){
                    startActivity(getActivity(), OrderFragmentActivity.class);
                }else {
                    startActivity(getActivity(), LoginActivity.class);
                }
            }
            break;
            case R.id.return_rl: {//退换货
                if(isAutoLogin()){
                    startActivity(getActivity(), WaitBackActivity.class);
                }else {
                    startActivity(getActivity(), LoginActivity.class);
                }
            }
            break;
            case R.id.mine_member_info: {//会员信息
                if(isAutoLogin()){
                    startActivity(getActivity(), MemberActivity.class);
                }else {
                    startActivity(getActivity(), LoginActivity.class);
                }
            }
            break;
            case R.id.mine_jwelry_coin: {//首饰币
                if(isAutoLogin()){
                	    // Only an is_profit of exactly "1" opens PropertyActivity; null, empty or
                	    // any other value opens WalletActivity.
                	    if (!StringUtils.isEmpty(app.getIsProfit()) && app.getIsProfit().equals("1")) {
                		    startActivity(getActivity(), PropertyActivity.class);
                	    }else {
                	        startActivity(getActivity(), WalletActivity.class);
                	    }
                }else {
                    startActivity(getActivity(), LoginActivity.class);
                }
            }
            break;
            case R.id.mine_address_rl: {//收货地址
                if(isAutoLogin()){
                    startActivity(getActivity(), AddressListActivity.class);
                }else {
                    startActivity(getActivity(), LoginActivity.class);
                }
            }
            break;
            case R.id.invite_friends_rl: {//邀请好友
                if(isAutoLogin()){
                    bundle  = new Bundle() ;
                    // The friend counts are passed only once a profile fetch has filled userData.
                    if (userData != null) {
                        bundle.putString("total_num", userData.getFriend_all());
                        bundle.putString("already_open_num", userData.getFriend_is_buy());
                        bundle.putString("un_open_num", userData.getFriend_not_buy());
                    }
                    // The bundle is always non-null here, but it carries no friend counts when
                    // userData is null.
                    startActivityWithExtras(getActivity(), FriendsCircleFragmentActivity.class,bundle);
                }else {
                    startActivity(getActivity(), LoginActivity.class);
                }
            }
            break;
            case R.id.mine_like_rl: {//喜欢款式
                if(isAutoLogin()){
                    startActivity(getActivity(), MineLikeActivity.class);
                }else {
                    startActivity(getActivity(), LoginActivity.class);
                }
            }
            break;
            case R.id.mine_collect_rl: {//喜欢搭配
                if(isAutoLogin()){
                    startActivity(getActivity(), CollectionActivity.class);
                }else {
                    startActivity(getActivity(), LoginActivity.class);
                }
            }
            break;
            // Settings, the FAQ and the message list open without any login check.
            case  R.id.mine_setting_rl:{//设置
                startActivity(getActivity(), SettingActivity.class);
            }
            break;
            case R.id.mine_question_rl:{//问题宝典
                startActivity(getActivity(), FAQActivity.class);
            }
            break;
            case R.id.message_icon:
                startActivity(getActivity(), MessageListActivity.class);
                break ;
            // This is the same choice as the avatar tap, written with the condition inverted.
            case R.id.login_or_regist_layout:{//登录和注册
               if(!isAutoLogin()){
                   startActivity(getActivity(), LoginActivity.class);
                 }else {
                   bundle=new Bundle();
                   bundle.putSerializable("user", userData);
                   startActivityWithExtras(getActivity(), PersonalDataActivity.class,bundle);
                 }
            }
            break;
            case R.id.dredge_member:{//开通会员
              // Any exception thrown while launching is printed, and the tap is otherwise ignored.
              try {
                 if(isAutoLogin()){
                     startActivity(getActivity(), MemberActivity.class);
                 }else {
                     startActivity(getActivity(), LoginActivity.class);
                 }
               }catch (Exception e) {
                  e.printStackTrace();
                 }
            }
            break ;
            // The background image behaves like the avatar: LoginActivity when logged out, or
            // PersonalDataActivity with userData when logged in.
            case R.id.background_imageview://背景
              if(!isAutoLogin()){
                   startActivity(getActivity(), LoginActivity.class);
                 }else {
                   bundle=new Bundle();
                   bundle.putSerializable("user", userData);
                   startActivityWithExtras(getActivity(), PersonalDataActivity.class,bundle);
                 }
            break ;
        }
    }
}
