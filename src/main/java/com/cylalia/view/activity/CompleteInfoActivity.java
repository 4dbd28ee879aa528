/*
 * Lets the user fill in profile fields (real name, sex, birthday, constellation and tags), all
 * saved through one signed POST. Current values are read from the DDApplication object when the
 * screen is built. A successful save writes each changed field back to that object and to its
 * view. The handler is passed to the name, sex, constellation and tag dialogs; handleMessage maps
 * each message code except 10983 to an updateUserInfo call with one non-empty field, and the
 * birthday picker calls updateUserInfo directly. dialogOffset is computed from the display width
 * after setup and handed to the constellation and tag dialogs.
 */
package com.cylalia.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylalia.R;
import com.cylalia.bean.ConstellationBean;
import com.cylalia.bean.ProtocolUsetInfo;
import com.cylalia.dialog.ConstellationDialog;
import com.cylalia.dialog.IndividualLabelDialog;
import com.cylalia.dialog.NameEditDialog;
import com.cylalia.dialog.SexDialog;
import com.cylalia.http.GsonGenericsSerializator;
import com.cylalia.http.RequestSigner;
import com.cylalia.picker.view.DatePickerDialog;
import com.cylalia.tools.TextFormatUtil;
import com.cylalia.tools.ToastUtil;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.view.base.BaseAppcompatActivity;
import com.cylalia.view.base.DDApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FastCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 完善信息
 */
public class CompleteInfoActivity extends BaseAppcompatActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.name_tip)
    EditText nameTip;
    @BindView(R.id.name_arrow)
    ImageView nameArrow;
    @BindView(R.id.me_sex_relativelayout)
    RelativeLayout meSexRelativelayout;
    @BindView(R.id.me_birthday_relativelayout)
    RelativeLayout meBirthdayRelativelayout;
    @BindView(R.id.me_constellation_relativelayout)
    RelativeLayout meConstellationRelativelayout;
    @BindView(R.id.me_individual_label_relativelayout)
    RelativeLayout meIndividualLabelRelativelayout;
    @BindView(R.id.person_layout)
    LinearLayout personLayout;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.me_phone_relativelayout)
    RelativeLayout mePhoneRelativelayout;
    @BindView(R.id.me_bindCar)
    TextView meBindCar;
    @BindView(R.id.sex_arrow)
    ImageView sexArrow;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.constellation_arrow)
    ImageView constellationArrow;
    @BindView(R.id.constellation_tip)
    TextView constellationTip;
    @BindView(R.id.individual_label_tip)
    TextView individualLabelTip;
    @BindView(R.id.individual_label_arrow)
    ImageView individualLabelArrow;
    private DDApplication app;
    private DatePickerDialog datePicker;
    /**
     * Static, so it is shared by all instances and overwritten on each initDialogOffset call.
     */
    private static Display display;
    private String gender;
    private ConstellationDialog constellationDialog;
    private IndividualLabelDialog tagDialog;
    /**
     * A scratch reference used only while fillConstellations builds beans; afterwards it points at
     * the last entry built.
     */
    private ConstellationBean currentConstellation;
    /**
     * This order is the order of entries in constellations; selection matches the stored
     * constellation by exact string equality.
     */
    private String[] constellationNames = {"白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座",
            "射手座", "摩羯座", "水瓶座", "双鱼座"};
    private List<ConstellationBean> constellations = new ArrayList<>();
    private String emptyText = "";
    /**
     * Replaced by the application's tag list in initViews. The tag dialog receives this same list
     * object, which updateUserInfo refills in place.
     */
    private List<ProtocolUsetInfo.Data.Tag> selectedTags = new ArrayList<>();
    /**
     * Names derived from selectedTags; only the first one is shown in individualLabelTip.
     */
    private List<String> tagLabels = new ArrayList<>();
    /**
     * In pixels: the display width minus DensityUtils.dipFloatToPixels(294), halved. For example,
     * if that helper returns 882 on a 1080-wide display, the offset is 99; integer division drops
     * any half pixel.
     */
    private int dialogOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        ButterKnife.bind(this);
        app = (DDApplication) getApplication();
        initViews();
        initDialogOffset();
    }

    private void initDialogOffset() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        dialogOffset = (display.getWidth() - DensityUtils.dipFloatToPixels(this, 294.0F)) / 2;
    }

    private void initViews() {
        datePicker = new DatePickerDialog(this, DatePickerDialog.DatePickerMode.YEAR_MONTH_DAY);
        // With no stored birthday the picker starts at today; otherwise it starts at the parsed
        // stored date.
        if (StringUtils.isEmpty(app.getBirthday())) {
            datePicker.setDate(new Date());
        } else {
            datePicker.setDate(com.cylalia.tools.DateUtil.parseDate(app.getBirthday()));

        }
        titleCenter.setText(getResources().getString(R.string.complete_info));
        // When a real name is already stored, the field shows it, is made unclickable and loses
        // its arrow. onViewClicked also opens the name dialog only when none is stored.
        if (StringUtils.isEmpty(app.getRealname())) {
            nameTip.setClickable(true);
        } else {
            nameTip.setClickable(false);
            nameTip.setText(app.getRealname());
            nameArrow.setVisibility(View.INVISIBLE);
        }
        sex.setText(app.getSex());

        // The phone number is shown through TextFormatUtil.maskPhone, not as stored.
        phone.setText(TextFormatUtil.maskPhone(app.getPhone()));
        birthday.setText(app.getBirthday());
        if (StringUtils.isEmpty(app.getConstellation())) {
            constellationTip.setHint("选择");
        } else {
            constellationTip.setText(app.getConstellation());
        }
        // Marks the stored constellation, if there is one, in the list the dialog will show.
        fillConstellations(app.getConstellation());


        selectedTags = app.getTagList();
        tagLabels = TextFormatUtil.selectedTagNames(selectedTags);
        // Only the first tag name is displayed; with no tags, a hint is shown instead.
        if (tagLabels.size() > 0) {
            individualLabelTip.setText(tagLabels.get(0));
        } else {
            individualLabelTip.setHint("未完善");
        }
    }

    /**
     * Clears the list and adds twelve new beans in constellationNames order, marking as selected
     * only the one equal to constellation_str. An empty or null input leaves all unselected; "金牛座"
     * marks the second entry. Refilling in place keeps the same list object the dialog receives.
     */
    private void fillConstellations(String constellation_str) {
        constellations.clear();
        for (int i = 0; i < constellationNames.length; i++) {
            currentConstellation = new ConstellationBean();
            currentConstellation.setTitle(constellationNames[i]);
            if (!StringUtils.isEmpty(constellation_str) && constellation_str.equals(constellationNames[i])) {
                currentConstellation.setSelect(true);
            } else {
                currentConstellation.setSelect(false);
            }
            constellations.add(currentConstellation);
        }
    }

    /**
     * Built in a field initializer with no Looper argument, so it is bound to the thread that
     * constructs the activity, and its messages run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The sex codes save "男" or "女". The other four fields go out as empty strings,
                // which the response handler treats as unchanged.
                case 1111:
                    gender = "男";
                    updateUserInfo("", gender, "", "", "");
                    break;
                case 11112:
                    gender = "女";
                    updateUserInfo("", gender, "", "", "");
                    break;
                // Reads the name from the message's data bundle under "content", defaulting to
                // empty, and shows the loading dialog. The sex, constellation and tag codes do not
                // show it.
                case 10984:
                    try {
                        String name = msg.getData().getString("content", "");
                        showLoadingDialog();
                        updateUserInfo(name, "", "", "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only rebuilds the constellation list from the stored value, resetting its
                // selection; no request is sent.
                case 10983:
                    fillConstellations(app.getConstellation());
                    break;
                case 10985:
                    // obj must be a String for this code and a List<String> for 10986; any other
                    // type fails with ClassCastException.
                    String constellation_str = (String) msg.obj;
                    updateUserInfo("", "", "", constellation_str, "");
                    break;
                case 10986:
                    List<String> individual_list = (List<String>) msg.obj;
                    StringBuilder individual_sb = new StringBuilder();
                    // Joins tags with commas and no trailing comma: ["a","b","c"] becomes "a,b,c".
                    // An empty list gives "", which the response handler then treats as no tag
                    // change.
                    for (int i = 0; i < individual_list.size(); i++) {
                        if (i < individual_list.size() - 1) {
                            individual_sb.append(individual_list.get(i)).append(",");
                        } else {
                            individual_sb.append(individual_list.get(i));
                        }
                    }
                    updateUserInfo("", "", "", "", individual_sb.toString());
                    break;
            }
        }
    };

    /**
     * 更新用户信息
     *
     * @param sex_string
     * @param birthday_string
     */
    private void updateUserInfo(final String realname, final String sex_string, final String birthday_string, final String constellation_string, final String tags) {
        // All five fields are sent on every call; callers pass empty strings for the ones they are
        // not changing.
        Map<String, String> params = new HashMap<>();
        params.put("realname", realname);
        params.put("sex", sex_string);
        params.put("birthday", birthday_string);
        params.put("constellation", constellation_string);
        params.put("tags", tags);
        OkHttpUtils.post().tag(this)
                .url("https://api.sample-host.example/user/set-user-info")
                .params(RequestSigner.addSignature(this, params))
                .build()
                .execute(new FastCallback<ProtocolUsetInfo>(new GsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ProtocolUsetInfo response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only hides the loading dialog: no toast is shown, and
                        // app and the views keep their old values.
                        hideLoadingDialogSafely();
                    }

                    public void handleResponse(final ProtocolUsetInfo response, int id) {
                        hideLoadingDialogSafely();
                        if (response != null) {
                            ToastUtil.showToast(CompleteInfoActivity.this, response.getMsg());
                            if (response.getCode().equals("0")) {
                                ToastUtil.showToast(CompleteInfoActivity.this, response.getMsg());
                                // Each non-empty argument is taken as a changed field and copied
                                // into app and its view; empty arguments are skipped.
                                if (!StringUtils.isEmpty(realname)) {
                                    app.setRealname(realname);
                                    nameTip.setClickable(false);
                                    nameTip.setText(app.getRealname());
                                    nameArrow.setVisibility(View.INVISIBLE);
                                }
                                if (!StringUtils.isEmpty(sex_string)) {
                                    app.setSex(sex_string);
                                    sex.setText(sex_string);
                                }
                                if (!StringUtils.isEmpty(birthday_string)) {
                                    app.setBirthday(birthday_string);
                                    birthday.setText(birthday_string);
                                }
                                if (!StringUtils.isEmpty(constellation_string)) {
                                    app.setConstellation(constellation_string);
                                    constellationTip.setText(constellation_string);
                                }
                                if (!StringUtils.isEmpty(tags)) {
                                    // Tags are taken from the server's response data, not from the
                                    // sent string. selectedTags is refilled in place, so the list
                                    // held by the tag dialog also sees them.
                                    app.setTagList(response.getData().getTags());
                                    selectedTags.clear();
                                    selectedTags.addAll(response.getData().getTags());
                                    tagLabels = TextFormatUtil.selectedTagNames(selectedTags);
                                    if (tagLabels.size() > 0) {
                                        individualLabelTip.setText(tagLabels.get(0));
                                    } else {
                                        individualLabelTip.setHint("未完善");
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Reconfigures the shared picker on every opening, replacing its date listener each time.
     */
    public void showBirthdayPicker() {
        datePicker.setTitle(getResources().getString(R.string.sex_popup_title));
        datePicker.setCyclic(false);
        datePicker.setCancelable(true);
        datePicker.setOnDatePickedListener(new DatePickerDialog.OnDatePickedListener() {
            @Override
            public void onDatePicked(Date date) {
                // a date in the future is replaced by today
                if (com.cylalia.tools.DateUtil.formatDate(date).compareTo(com.cylalia.tools.DateUtil.formatDate(new Date())) > 0) {
                    date = new Date();
                }
                showLoadingDialog();
                // The birthday is sent as DateUtil.formatDate text, the same form that is compared
                // above and later stored in app.
                updateUserInfo("", "", com.cylalia.tools.DateUtil.formatDate(date), "", "");
            }
        });

        datePicker.show();
    }


    /**
     * The switch below acts only on the ids it names; a click from any other bound view does
     * nothing.
     */
    @OnClick({2131689692, 2131689713, 2131689715, 2131689719, 2131689722, 2131689725, 2131689728, 2131689730,
            2131689727})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finishWithCleanup();
                break;
            case R.id.name_tip:
                // Opens the name dialog only while no real name is stored, matching the clickable
                // state set in initViews.
                if (StringUtils.isEmpty(app.getRealname())) {
                    NameEditDialog completeNameDialog = new NameEditDialog(CompleteInfoActivity.this, handler, app.getRealname());
                    completeNameDialog.show();
                }
                break;
            case R.id.me_sex_relativelayout:
                SexDialog dialog = new SexDialog(CompleteInfoActivity.this, handler);
                dialog.show();
                break;
            case R.id.me_birthday_relativelayout:
                showBirthdayPicker();
                break;
            case R.id.me_constellation_relativelayout:
                // A new dialog is built on each click from the shared constellations list and the
                // stored value; the row and its tip text open the same dialog.
                constellationDialog = new ConstellationDialog(CompleteInfoActivity.this, handler, constellations, app.getConstellation(), dialogOffset);
                constellationDialog.show();
                break;
            case R.id.constellation_tip:
                constellationDialog = new ConstellationDialog(CompleteInfoActivity.this, handler, constellations, app.getConstellation(), dialogOffset);
                constellationDialog.show();
                break;
            case R.id.me_individual_label_relativelayout:
                // A new tag dialog gets the live selectedTags list and the same offset as the
                // constellation dialog; the row and its tip text open the same dialog.
                tagDialog = new IndividualLabelDialog(CompleteInfoActivity.this, handler, selectedTags, dialogOffset);
                tagDialog.show();
                break;
            case R.id.individual_label_tip:
                tagDialog = new IndividualLabelDialog(CompleteInfoActivity.this, handler, selectedTags, dialogOffset);
                tagDialog.show();
                break;
        }
    }
}
