/*
 * Inflates a six-digit payment password keypad and routes taps on its keys through handleKeyType,
 * which keeps the digits typed so far in inputDigits. After each change refreshPasswordBoxes shows
 * one filled box per digit. The sixth digit joins the list into a string, disables the keys,
 * switches to the progress view and passes the string to PasswordCompleteListener; reset returns
 * to input. Both listeners must be set before the sixth digit or reset, because showProgress,
 * showInput and the completion step call them directly.
 */
package com.cylalia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.widget.circularprogressview.CircularProgressView;

import java.util.ArrayList;

/**
 * Inflation below passes a null parent, the case this lint check reports.
 */
@SuppressLint("InflateParams")
public class PayPasswordKeyboard implements View.OnClickListener {
    private Context context;

    /**
     * The keyboard does not enable or disable the digit keys itself; it asks this listener to.
     */
    private InputStateListener inputStateListener;

    private PasswordCompleteListener passwordCompleteListener;
    private View contentView;
    private RelativeLayout delKey;
    private ImageView cancelKey;
    /**
     * Shown unchanged in deductionMoneyText when the views are bound.
     */
    private String deductionAmount = "";
    private ImageView pointKey;
    private LinearLayout oneKey;
    private LinearLayout twoKey;
    private LinearLayout threeKey;
    private LinearLayout fourKey;
    private LinearLayout fiveKey;
    private LinearLayout sixKey;
    private LinearLayout sevenKey;
    private LinearLayout eightKey;
    private LinearLayout nineKey;
    private LinearLayout zeroKey;

    private LinearLayout passwordLayout;
    private LinearLayout progressLayout;

    private CircularProgressView progressView;
    private TextView progressHint;
    private TextView deductionMoneyText;

    private ImageView box1;
    private ImageView box2;
    private ImageView box3;
    private ImageView box4;
    private ImageView box5;
    private ImageView box6;

    /**
     * Holds one string per key pressed, in order, and never grows past six entries.
     */
    private ArrayList<String> inputDigits = new ArrayList<String>();

    //旋转动画
    Animation loadingAnimation;

    public enum PayKeyType {
        /**
         * Each constant pairs a key with what it does and the text it adds; the constant named sex
         * carries "6", and only add keys contribute text.
         */
        one(KeyAction.add, "1"), two(KeyAction.add, "2"), three(
                KeyAction.add, "3"), four(KeyAction.add, "4"), five(
                KeyAction.add, "5"), sex(KeyAction.add, "6"), seven(
                KeyAction.add, "7"), eight(KeyAction.add, "8"), nine(
                KeyAction.add, "9"), zero(KeyAction.add, "0"), del(
                KeyAction.delete, "del"), longdel(
                KeyAction.longClick, "longclick"), cancel(KeyAction.cancel,
                                                          "cancel"), sure(KeyAction.sure, "sure"), point(
                KeyAction.add, ".");

        private PayKeyType(KeyAction type, String value) {
            this.action = type;
            this.value = value;
        }

        private KeyAction action;
        private String value;

        public enum KeyAction {
            add, delete, longClick, cancel, sure
        }

        public KeyAction getAction() {
            return action;
        }

        public String getValue() {
            return this.value;
        }
    }

    public interface InputStateListener {
        void setKeysEnabled(boolean enabled);
    }

    public interface PasswordCompleteListener {
        void onPasswordComplete(String number);
    }

    public void setInputStateListener(InputStateListener keylistener) {
        inputStateListener = keylistener;
    }

    public void setPasswordCompleteListener(PasswordCompleteListener listener) {
        this.passwordCompleteListener = listener;
    }

    /**
     * The views are inflated and wired here, so the instance is ready to display as soon as it is
     * built.
     */
    public PayPasswordKeyboard(Context mContext, String deduction_amount) {
        this.deductionAmount = deduction_amount;
        initView(mContext);
    }

    public void initView(Context mContext) {
        context = mContext;
        // With no parent, the caller must attach the returned root, which it gets from
        // getContentView.
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.item_paypassword, null);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        delKey = contentView.findViewById(R.id.pay_keyboard_del);
        pointKey = contentView.findViewById(R.id.pay_keyboard_point);
        zeroKey = contentView.findViewById(R.id.pay_keyboard_zero);
        oneKey = contentView.findViewById(R.id.pay_keyboard_one);
        twoKey = contentView.findViewById(R.id.pay_keyboard_two);
        threeKey = contentView.findViewById(R.id.pay_keyboard_three);
        fourKey = contentView.findViewById(R.id.pay_keyboard_four);
        fiveKey = contentView.findViewById(R.id.pay_keyboard_five);
        sixKey = contentView.findViewById(R.id.pay_keyboard_sex);
        sevenKey = contentView.findViewById(R.id.pay_keyboard_seven);
        eightKey = contentView.findViewById(R.id.pay_keyboard_eight);
        nineKey = contentView.findViewById(R.id.pay_keyboard_nine);

        passwordLayout = contentView.findViewById(R.id.password_layout);
        progressView = contentView.findViewById(R.id.progress_view);
        progressLayout = contentView.findViewById(R.id.progress_ll);

        progressHint = contentView.findViewById(R.id.progress_hint);
        deductionMoneyText = contentView.findViewById(R.id.deduction_money);
        deductionMoneyText.setText(deductionAmount);
        box1 = contentView.findViewById(R.id.pay_box1);
        box2 = contentView.findViewById(R.id.pay_box2);
        box3 = contentView.findViewById(R.id.pay_box3);
        box4 = contentView.findViewById(R.id.pay_box4);
        box5 = contentView.findViewById(R.id.pay_box5);
        box6 = contentView.findViewById(R.id.pay_box6);

        cancelKey = contentView.findViewById(R.id.pay_cancel);

        // Loaded once and reused each time a password is completed.
        loadingAnimation = AnimationUtils.loadAnimation(context,
                                                        R.anim.loading_rotate);
    }

    /**
     * need after bindViews
     */
    private void bindListeners() {
        pointKey.setOnClickListener(this);
        delKey.setOnClickListener(this);
        zeroKey.setOnClickListener(this);
        oneKey.setOnClickListener(this);
        twoKey.setOnClickListener(this);
        threeKey.setOnClickListener(this);
        fourKey.setOnClickListener(this);
        fiveKey.setOnClickListener(this);
        sixKey.setOnClickListener(this);
        sevenKey.setOnClickListener(this);
        eightKey.setOnClickListener(this);
        nineKey.setOnClickListener(this);
        cancelKey.setOnClickListener(this);

        delKey.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the touch unconsumed, so a click can still follow on
                // release; it then reaches the delete branch with an empty list and changes
                // nothing.
                handleKeyType(PayKeyType.longdel);
                return false;
            }
        });
    }

    private void handleKeyType(PayKeyType type) {
        // Any exception raised while handling a key, including one thrown by a listener, is
        // printed and the key press is dropped.
        try {
            if (type.getAction() == PayKeyType.KeyAction.add) {
                // Digits pressed after the sixth are ignored until reset or delete frees a slot.
                if (inputDigits.size() < 6) {
                    inputDigits.add(type.getValue());
                    refreshPasswordBoxes();
                    if (inputDigits.size() == 6) {
                        // For example, pressing 1, 2, 3, 4, 5, 6 yields "123456".
                        String payValue = "";
                        for (int i = 0; i < inputDigits.size(); i++) {
                            payValue += inputDigits.get(i);
                        }
                        progressView.startAnimation(loadingAnimation);
                        final String finalPayValue = payValue;
                        // The keys and cancel button are disabled before the callback runs, so
                        // further presses cannot change the submitted value, and the callback can
                        // re-enable them by calling reset.
                        showProgress();
                        passwordCompleteListener
                                .onPasswordComplete(finalPayValue);
                    }

                }
            } else if (type.getAction() == PayKeyType.KeyAction.delete) {
                // Delete on an empty entry does nothing.
                if (inputDigits.size() > 0) {
                    inputDigits.remove(inputDigits.size() - 1);
                    refreshPasswordBoxes();
                }
            } else if (type.getAction() == PayKeyType.KeyAction.longClick) {
                // A long press on delete clears every digit at once.
                inputDigits.clear();
                refreshPasswordBoxes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the digits, re-enables the keys and shows the input view again; it calls
     * inputStateListener, so that must be set first.
     */
    public void reset() {
        inputDigits.clear();
        showInput();
        refreshPasswordBoxes();
    }

    /**
     * Set progressbar hint
     *
     * @param progressHint Hint text
     */
    public void setProgressHint(String progressHint) {
        this.progressHint.setText(progressHint);
    }

    /**
     * Set to show password input interface
     */
    public void showInput() {
        // Undoes showProgress: it re-enables cancel and the keys and shows the password boxes
        // instead of the progress view.
        cancelKey.setEnabled(true);
        inputStateListener.setKeysEnabled(true);
        progressLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set to show progress bar interface
     */
    public void showProgress() {
        // The keys are disabled at once, while the layouts swap 100 ms later; new Handler() binds
        // to the calling thread's Looper, so this must run on a thread that has one, such as the
        // main thread.
        cancelKey.setEnabled(false);
        inputStateListener.setKeysEnabled(false);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the password area's space, so the layout keeps
                // its size when the progress view appears.
                passwordLayout.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            }

        }, 100);
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view by identity against the bound keys; a view that matches none of
        // them is ignored.
        if (v == zeroKey) {
            handleKeyType(PayKeyType.zero);
        } else if (v == oneKey) {
            handleKeyType(PayKeyType.one);
        } else if (v == twoKey) {
            handleKeyType(PayKeyType.two);
        } else if (v == threeKey) {
            handleKeyType(PayKeyType.three);
        } else if (v == fourKey) {
            handleKeyType(PayKeyType.four);
        } else if (v == fiveKey) {
            handleKeyType(PayKeyType.five);
        } else if (v == sixKey) {
            handleKeyType(PayKeyType.sex);
        } else if (v == sevenKey) {
            handleKeyType(PayKeyType.seven);
        } else if (v == eightKey) {
            handleKeyType(PayKeyType.eight);
        } else if (v == nineKey) {
            handleKeyType(PayKeyType.nine);
        } else if (v == cancelKey) {
            handleKeyType(PayKeyType.cancel);
        } else if (v == delKey) {
            handleKeyType(PayKeyType.del);
        }
    }

    /**
     * Hides all six boxes and then shows the first n, where n is the digit count; with 3 digits,
     * box1 to box3 are visible and box4 to box6 are hidden.
     */
    private void refreshPasswordBoxes() {
        box1.setVisibility(View.INVISIBLE);
        box2.setVisibility(View.INVISIBLE);
        box3.setVisibility(View.INVISIBLE);
        box4.setVisibility(View.INVISIBLE);
        box5.setVisibility(View.INVISIBLE);
        box6.setVisibility(View.INVISIBLE);
        if (inputDigits.size() != 0) {
            if (inputDigits.size() == 1) {
                box1.setVisibility(View.VISIBLE);
            } else if (inputDigits.size() == 2) {
                box1.setVisibility(View.VISIBLE);
                box2.setVisibility(View.VISIBLE);
            } else if (inputDigits.size() == 3) {
                box1.setVisibility(View.VISIBLE);
                box2.setVisibility(View.VISIBLE);
                box3.setVisibility(View.VISIBLE);
            } else if (inputDigits.size() == 4) {
                box1.setVisibility(View.VISIBLE);
                box2.setVisibility(View.VISIBLE);
                box3.setVisibility(View.VISIBLE);
                box4.setVisibility(View.VISIBLE);
            } else if (inputDigits.size() == 5) {
                box1.setVisibility(View.VISIBLE);
                box2.setVisibility(View.VISIBLE);
                box3.setVisibility(View.VISIBLE);
                box4.setVisibility(View.VISIBLE);
                box5.setVisibility(View.VISIBLE);
            } else if (inputDigits.size() == 6) {
                box1.setVisibility(View.VISIBLE);
                box2.setVisibility(View.VISIBLE);
                box3.setVisibility(View.VISIBLE);
                box4.setVisibility(View.VISIBLE);
                box5.setVisibility(View.VISIBLE);
                box6.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The inflated root, not attached to any parent, for the caller to place on screen.
     */
    public View getContentView() {
        return contentView;
    }
}
