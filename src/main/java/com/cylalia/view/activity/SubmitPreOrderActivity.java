/*
 * Shows a pre-sale order for confirmation and submits it. onCreate reads the launch extras and
 * builds a list with a header for the notice and address and a footer for the membership offer and
 * agreement. It then calls loadOrderData, whose success path fills the header, the footer and the
 * shared item list before calling updateTotalPrice. The address screens, the membership checkbox
 * and the agreement checkbox update hasAddress, memberFlag and the commit button's enabled state.
 * The commit click checks these, then submitOrder posts the order and opens the payment screen.
 * orderDetail is saved to preferences in onPause and read back in onActivityResult after an
 * address screen returns.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylalia.R;
import com.cylalia.adapter.PreShellOrderAdapter;
import com.cylalia.bean.ProtocolSubmitOrderDetail;
import com.cylalia.bean.ProtocolSubmit_Order;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.tools.JsonUtils;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.ClickFilter;
import com.cylalia.utils.EmptyStateHelper;
import com.cylalia.utils.SharedPrefsUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.cylalia.widget.DebounceClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The activity itself listens only to agreementCheck; the membership checkbox gets its own
 * anonymous listener in showMemberInfo.
 */
public class SubmitPreOrderActivity extends BaseAppcompatActivity implements CompoundButton.OnCheckedChangeListener {

  @BindView(R.id.back)
  ImageView back;
  @BindView(R.id.title_center)
  TextView titleCenter;
  @BindView(R.id.commit_order)
  TextView commitOrder;
  @BindView(R.id.listview)
  ListView listview;
  @BindView(R.id.bottom_ll)
  LinearLayout bottomLl;
  @BindView(R.id.total_price)
  TextView totalPrice;


  private View headerView, footerView;
  private LinearLayout notifyLayout,
    openMemberLayout, backgroundLayout, expressLayout;
  private TextView notificationText, nickname, phoneNumber, receiveAddress,
    memberChargeFee, submitPreshellRule;
  private ImageView notificationCancel, imageView, memberStatus;
  private CheckBox openMemberCheck, agreementCheck;

  private LinearLayout addAddressLayout, addressLayout;

  private Bundle extras;

  /**
   * Filled from an address screen's result; the header shows the name, phone and address.
   */
  private String receiverName, telephone, addressFee;
  private String address;
  /**
   * Launch parameters set by onCancel2. They stay empty when the intent carries no extras, and
   * shopNum also stays empty when goType is "1".
   */
  private String goType = "";
  private String selectShop = "";
  private String shopNum = "";

  private String orderId = "";
  /**
   * The address id sent with the order; it comes from the loaded detail or from an address
   * screen's result.
   */
  private String expressId = "";
  private String bookType = "";
  /**
   * "1" when the user ticks the membership box and "2" otherwise; updateTotalPrice and submitOrder
   * both read it.
   */
  private String memberFlag = "2";
  /**
   * Set by a successful load or by the copy restored from preferences; updateTotalPrice and the
   * commit check read its item list.
   */
  private ProtocolSubmitOrderDetail orderDetail;

  /**
   * The adapter holds this same list object, so items are appended here and announced with
   * notifyDataSetChanged rather than replacing the list.
   */
  private List<ProtocolSubmitOrderDetail.Data> orderItems = new ArrayList<>();
  private PreShellOrderAdapter orderAdapter;
  private DDApplication ddApplication;
  /**
   * True once an address is known, from either the loaded detail or an address screen; the commit
   * click requires it when the first item's is_line is "0".
   */
  private boolean hasAddress = false;

  /**
   * Total computed by updateTotalPrice; it is null until the first successful load.
   */
  private Long payAmount;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_generate_order);
    // Clears any detail saved by an earlier onPause, so the restore in onActivityResult starts
    // from what this instance saves.
    SharedPrefsUtils.remove(this, "protocolSubmitOrderDetail");
    ButterKnife.bind(this);
    this.ddApplication = ((DDApplication) getApplication());
    // Must run before loadOrderData, which sends the goType, selectShop and shopNum values read
    // here.
    onCancel2();
    // Views and the adapter must exist before bindListeners attaches listeners to them.
    initStatusBar();
    bindListeners();
    // Whichever load callback runs hides this dialog.
    showLoadingDialog();
    loadOrderData(goType, selectShop, shopNum);
  }

  private void onCancel2() {
    // A missing extras bundle throws a NullPointerException. It is caught here, leaving all three
    // values empty.
    try {
      Bundle bundle = getIntent().getExtras();
      goType = bundle.getString("gotype", "");
      // For goType "1" only the product is read, so shopNum stays empty and buy_number is sent
      // empty.
      if (goType.equals("1")) {
        selectShop = bundle.getString("select_shop", "");
      } else {
        selectShop = bundle.getString("select_shop", "");
        shopNum = bundle.getString("shop_num", "");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initStatusBar() {
    titleCenter.setText(getResources().getString(R.string.confirm_order));
    imageView = (ImageView) findViewById(R.id.image_view);
    backgroundLayout = (LinearLayout) findViewById(R.id.background_layout);

    // Header and footer are inflated without a parent and start hidden; handleDetailResponse shows
    // them once order data arrives.
    headerView = LayoutInflater.from(this).inflate(R.layout.submit_order_header, null);
    notifyLayout = headerView.findViewById(R.id.notify_layout);
    notificationText = headerView.findViewById(R.id.notification_text);
    notificationCancel = headerView.findViewById(R.id.notification_cancel);
    expressLayout = headerView.findViewById(R.id.linearLayout);
    addAddressLayout = headerView.findViewById(R.id.add_address_rl);
    addressLayout = headerView.findViewById(R.id.address_ll);
    nickname = headerView.findViewById(R.id.nickname);
    phoneNumber = headerView.findViewById(R.id.phone_number);
    receiveAddress = headerView.findViewById(R.id.receive_address);

    footerView = LayoutInflater.from(this).inflate(R.layout.submit_preshell_order_footer, null);
    memberStatus = footerView.findViewById(R.id.member_status);
    openMemberLayout = footerView.findViewById(R.id.open_member_ll);
    openMemberCheck = footerView.findViewById(R.id.open_member_check);
    memberChargeFee = footerView.findViewById(R.id.member_charge_fee);
    submitPreshellRule = footerView.findViewById(R.id.submit_preshell_rule);
    agreementCheck = footerView.findViewById(R.id.agreement_check);

    footerView.setVisibility(View.GONE);
    headerView.setVisibility(View.GONE);
    // Added before setAdapter, which older ListView versions require for header and footer views.
    listview.addHeaderView(headerView);
    listview.addFooterView(footerView);


    orderAdapter = new PreShellOrderAdapter(this, orderItems);
    listview.setAdapter(orderAdapter);

  }

  private void bindListeners() {
    addAddressLayout.setOnClickListener(clickListener);
    back.setOnClickListener(clickListener);
    commitOrder.setOnClickListener(clickListener);
    addressLayout.setOnClickListener(clickListener);
    submitPreshellRule.setOnClickListener(clickListener);
    // The commit button starts disabled and greyed out; only ticking agreementCheck, handled in
    // onCheckedChanged, enables it.
    agreementCheck.setChecked(false);
    commitOrder.setEnabled(false);
    commitOrder.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
    agreementCheck.setOnCheckedChangeListener(this);
    notificationCancel.setOnClickListener(clickListener);
  }

  /**
   * A single listener serves every clickable view on this screen and branches on the view id.
   */
  DebounceClickListener clickListener = new DebounceClickListener() {
    @Override
    public void onDebouncedClick(View v) {
      switch (v.getId()) {
        case R.id.back:
          finishWithCleanup();
          break;
        case R.id.commit_order:
          // Proceeds only when ClickFilter.isFastClick returns false, in addition to this
          // listener's own debounce.
          if (!ClickFilter.isFastClick()) {
            // When the first item's is_line is "0", the express section is shown and an address is
            // required. For example, is_line "0" with no address stops here with a toast and sends
            // no request.
            if ("0".equals(orderDetail.getData().get(0).getIs_line()) && !hasAddress) {
              ToastUtil.showToast(SubmitPreOrderActivity.this, SubmitPreOrderActivity.this.getResources().getString(R.string.please_select_address));
              return;
            }
            showLoadingDialog();
            // Sends the total from updateTotalPrice as a decimal string, along with the chosen
            // address id and the membership flag.
            submitOrder(goType, selectShop, payAmount + "", shopNum, expressId, memberFlag);
          }
          break;
        case R.id.address_ll:
          extras = new Bundle();
          extras.putString("inaddress", "2");
          // Request code 1111 is matched in onActivityResult, which reads the chosen address from
          // the result intent.
          launchActivityForResultWithExtras(SubmitPreOrderActivity.this, SelectListActivity.class, extras, 1111);
          break;
        case R.id.notification_cancel:
          notifyLayout.setVisibility(View.GONE);
          break;
        case R.id.add_address_rl:
          extras = new Bundle();
          extras.putString("address_key", "1");
          // Request code 1122 shares the same onActivityResult branch as 1111.
          launchActivityForResultWithExtras(SubmitPreOrderActivity.this, NewAddressActivity.class, extras, 1122);
          break;
        case R.id.submit_preshell_rule:
          extras = new Bundle();
          extras.putString("home_url", "https://api.store.example/static/dingjintuichu.html");
          launchActivity(SubmitPreOrderActivity.this, WebActivity.class, extras);
          break;
      }
    }
  };

  /**
   * Posts the product and quantity with a signature from RequestSigner. tag(this) lets onDestroy
   * cancel the call if the screen closes first.
   */
  private void loadOrderData(String type, String product_id, String buy_number) {
    Map<String, String> params = new HashMap<>();
    params.put("type", type);
    params.put("product_id", product_id);
    params.put("buy_number", buy_number);
    OkHttpUtils.post()
        .tag(this)
        .url("https://api.store.example/v2/book/get-book-order-data")
        .params(RequestSigner.addSignature(this, params))
        .build()
        .execute(new FastCallback<ProtocolSubmitOrderDetail>(new GsonGenericsSerializator()) {
          @Override
          public void onResponse(ProtocolSubmitOrderDetail result, int id) {
            handleDetailResponse((ProtocolSubmitOrderDetail) result, id);
          }

          @Override
          public void onError(Call call, Exception e, int id) {
            // On failure the header, footer and bottom bar are hidden, and EmptyStateHelper shows
            // the no-network state over orderItems.
            hideLoadingDialogSafely();
            headerView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            bottomLl.setVisibility(View.GONE);
            EmptyStateHelper.showNoNetworkState(
              SubmitPreOrderActivity.this, orderItems, imageView, backgroundLayout);
          }

          public void handleDetailResponse(ProtocolSubmitOrderDetail response, int id) {
            hideLoadingDialogSafely();
            // A null response or any code other than "0" only hides the dialog, so the header,
            // footer and bottom bar stay hidden.
            if (response != null && response.getCode().equals("0")) {
              orderDetail = response;
              // The is_password value is kept on the application object rather than in this
              // activity.
              ddApplication.setPassword(response.getIs_password());
              footerView.setVisibility(View.VISIBLE);
              headerView.setVisibility(View.VISIBLE);
              bottomLl.setVisibility(View.VISIBLE);
              showOrderDetail(response);
              notificationText.setText(response.getMan_experience());
              showExpressInfo(response);
              showMemberInfo(response);
              // loadOrderData is called only from onCreate, so the list starts empty when these
              // items are appended.
              orderItems.addAll(response.getData());
              orderAdapter.notifyDataSetChanged();
              // Runs after orderDetail is set, because updateTotalPrice reads it.
              updateTotalPrice();
            }
          }
        });
  }


  /**
   * Recomputes the total from scratch on every call, so toggling membership never adds the fee
   * twice. Example: items priced 1000 and 2500 with member money 500 give 3500, or 4000 when
   * memberFlag is "1".
   */
  private void updateTotalPrice() {
    payAmount = 0L;
    for (int i = 0; i < orderDetail.getData().size(); i++) {
      payAmount = payAmount + orderDetail.getData().get(i).getBook_price();
    }
    if (memberFlag.equals("1")) {
      payAmount = payAmount + orderDetail.getMember_money();
    }
    // The label goes through TextFormatUtil.colorGrayPrefix and the amount through
    // formatCentsLong.
    totalPrice.setText(TextFormatUtil.colorGrayPrefix(this
      , "总计:" + this.getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(payAmount)));
  }

  private void showOrderDetail(ProtocolSubmitOrderDetail response) {
    backgroundLayout.setVisibility(View.GONE);
    // Only the first item's is_line decides this; the commit check applies the same rule.
    if ("0".equals(response.getData().get(0).getIs_line())) {
      expressLayout.setVisibility(View.VISIBLE);
    } else {
      expressLayout.setVisibility(View.GONE);
    }
    footerView.setVisibility(View.VISIBLE);
    bottomLl.setVisibility(View.VISIBLE);
  }

  private void showMemberInfo(ProtocolSubmitOrderDetail response) {
    // An is_member of "0" shows the joined badge and hides the offer; any other value shows the
    // offer with its fee.
    if ("0".equals(response.getIs_member())) {
      memberStatus.setImageDrawable(getResources().getDrawable(R.mipmap.already_open_member_bg));
      openMemberLayout.setVisibility(View.GONE);
    } else {
      memberStatus.setImageDrawable(getResources().getDrawable(R.mipmap.un_open_member_bg));
      openMemberLayout.setVisibility(View.VISIBLE);
      memberChargeFee.setText(getResources().getString(R.string.doller) + TextFormatUtil.formatCentsLong(response.getMember_money()));
      // Ticking sets memberFlag to "1" and adds the fee to the total; unticking sets it back to
      // "2" and removes the fee.
      openMemberCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            memberFlag = "1";
          } else {
            memberFlag = "2";
          }
          updateTotalPrice();
        }
      });
    }
  }

  private void showExpressInfo(ProtocolSubmitOrderDetail response) {
    // A null express_data means no saved address. The add prompt shows and hasAddress stays false,
    // which blocks committing when an address is required.
    if (response.getExpress_data() == null) {
      hasAddress = false;
      //说明还未填写地址
      addAddressLayout.setVisibility(View.VISIBLE);
      addressLayout.setVisibility(View.GONE);
    } else {
      hasAddress = true;
      addAddressLayout.setVisibility(View.GONE);
      addressLayout.setVisibility(View.VISIBLE);
      // The default address id is kept for submitOrder.
      expressId = response.getExpress_data().getExpress_id();
      nickname.setText(response.getExpress_data().getExpress_name());
      phoneNumber.setText(response.getExpress_data().getExpress_tel());
      receiveAddress.setText("收货地址：" + response.getExpress_data().getAddress());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK results are handled; a cancelled address pick leaves the current address as
    // it was.
    switch (resultCode) {
      case RESULT_OK:
        switch (requestCode) {
          case 1111:
          case 1122:
            // Both address screens return the same extras, so one branch fills the header and sets
            // hasAddress.
            expressId = data.getStringExtra("address_id");
            receiverName = data.getStringExtra("name");
            telephone = data.getStringExtra("telephone");
            address = data.getStringExtra("address");
            addressFee = data.getStringExtra("address_fee");
            addAddressLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            nickname.setText(receiverName);
            phoneNumber.setText(telephone);
            receiveAddress.setText("收货地址：" + address);
            hasAddress = true;
            // Restores the orderDetail that onPause saved when this activity was left for the
            // address screen; an empty stored value keeps the current one.
            if (!StringUtils.isEmpty(SharedPrefsUtils.get(SubmitPreOrderActivity.this, "protocolSubmitOrderDetail", "").toString())) {
              orderDetail = (ProtocolSubmitOrderDetail) JsonUtils.fromJson(SharedPrefsUtils.get(SubmitPreOrderActivity.this, "protocolSubmitOrderDetail", "").toString(), ProtocolSubmitOrderDetail.class);
            }
            break;
          case 3231:
            //从支付页面返回
            finishWithCleanup();
            break;
        }

        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Posts the order fields with a signature; the callback hides the loading dialog on both success
   * and error.
   */
  private void submitOrder(String type, String product_id, String amount, String buy_number, String expressID, String is_open_m) {
    Map<String, String> params = new HashMap<>();
    params.put("type", type);
    params.put("product_id", product_id);
    params.put("amount", amount);
    params.put("buy_number", buy_number);
    params.put("express_id", expressID);
    params.put("is_open_m", is_open_m);
    OkHttpUtils.post()
      .tag(this)
      .url("https://api.store.example/v2/book/book-commit-order")
      .params(RequestSigner.addSignature(this, params))
      .build()
      .execute(new FastCallback<ProtocolSubmit_Order>(new GsonGenericsSerializator()) {
        @Override
        public void onResponse(ProtocolSubmit_Order result, int id) {
          handleSubmitResponse((ProtocolSubmit_Order) result, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
          hideLoadingDialogSafely();
        }

        public void handleSubmitResponse(ProtocolSubmit_Order response, int id) {
          hideLoadingDialogSafely();
          if (response != null) {
            // The server message is shown for every non-null response, whether it succeeded or
            // not.
            ToastUtil.showToast(SubmitPreOrderActivity.this, response.getMsg());
            try {
              if (response.getCode().equals("0")) {
                // Only code "0" opens the payment screen. Its OK result comes back as request 3231
                // and closes this screen.
                orderId = response.getData().getOrderid();
                //跳转支付页面
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putString("book_type", "15");
                bundle.putString("gotype", "1");
                launchActivityForResultWithExtras(SubmitPreOrderActivity.this, PayOrderActivity.class, bundle, 3231);
                // After the payment screen is launched, a broadcast with action
                // demo.broadcast.action is sent to any registered receivers.
                Intent intent = new Intent("demo.broadcast.action");
                sendBroadcast(intent);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      // Saves orderDetail so onActivityResult can restore it after another screen; failures are
      // only logged.
      SharedPrefsUtils.put(this, "protocolSubmitOrderDetail", orderDetail);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels requests tagged with this activity, so their callbacks do not touch views of a
    // destroyed screen.
    OkHttpUtils.getInstance().cancelTag(this);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.agreement_check:
        // Enabling also switches to the red background; unticking restores the disabled look set
        // in bindListeners.
        if (isChecked) {
          commitOrder.setEnabled(true);
          commitOrder.setBackground(getResources().getDrawable(R.drawable.login_red_button));
        } else {
          commitOrder.setEnabled(false);
          commitOrder.setBackground(getResources().getDrawable(R.drawable.login_unclick_button));
        }
        break;
      default:
        break;
    }
  }
}
