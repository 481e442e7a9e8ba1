/*
 * Shows one question and one answer at a time. Tapping the input line opens a PopupInput, and its
 * OK hands the text to IvaPresenter.doAsk. The presenter's onResult then builds a view for the
 * answer's type and puts it into the answer frame in place of the last one. Light-app answers take
 * a second round trip: checkLightapp, then onCheckResult shows the command text and opens the app
 * only when the check passed. Everything drawn goes through show(), so flAnswer never holds more
 * than one child.
 */
package com.solvodor.portal.view.ui.main.iva2023;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solvodor.common.models.IVAAnswer;
import com.solvodor.common.models.IVAAnswer_MoveToLightapp;
import com.solvodor.common.models.IVAMakePhonecall;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.miniprog.MiniProgram;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.IvaPresenter;
import com.solvodor.portal.view.adapter.IVAContactChooseAdapter;
import com.solvodor.portal.view.adapter.IVAContactPhoneAdapter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.IIvaView;
import com.solvodor.portal.view.ui.main.iva.SoftkeyboardHelper;
import com.solvodor.portal.view.ui.main.iva.view.IVACardPersonView;
import com.solvodor.portal.view.ui.main.iva.view.PopupInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能助手: the question typed into the input popup, and the assistant's answer under it, shown by
 * its kind: a text, the contacts found (tap one for its card, with SMS and phone), the contacts to
 * call (tap one to dial), a light app (opened once the portal server knows it), or a mini-program
 * (opened). IvaPresenter asks and reads the answer.
 */
public class IVAActivity2023 extends BaseActivity<IIvaView, IvaPresenter> implements IIvaView, PopupInput.EventListener {

    /**
     * Set only when a non-empty question is sent; it keeps the last question while its answer is
     * on the way.
     */
    private TextView tvQuestion;
    private FrameLayout flAnswer;
    /**
     * Created once in onCreate with this activity as its listener, and reused for every question.
     */
    private PopupInput popupInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iva2023);
        toolbar = findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.iva_title);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvQuestion = findViewById(R.id.tv_question);
        flAnswer = findViewById(R.id.fl_answer);
        popupInput = new PopupInput(this, this);
        findViewById(R.id.tv_input).setOnClickListener(v -> popupInput.showAtLocation());
        // The popup learns about the soft keyboard only through these callbacks, so it can place
        // itself when the keyboard shows or hides; the height is not used here.
        SoftkeyboardHelper.setListener(this, new SoftkeyboardHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                popupInput.setSoftkeyboardState(true);
            }

            @Override
            public void keyBoardHide(int height) {
                popupInput.setSoftkeyboardState(false);
            }
        });
        // The greeting fills the answer frame before any question is asked.
        showText(getString(R.string.iva_hello));
    }

    @Override
    public IvaPresenter initPresenter() {
        return new IvaPresenter();
    }

    @Override
    public void onVoiceClick() {
        // The voice button only closes the popup; no question is sent from here.
        popupInput.dismiss();
    }

    @Override
    public void onOKClick(String input) {
        // An empty OK leaves the popup open and sends nothing; text made only of spaces is not
        // empty, so it is asked.
        if (input.isEmpty()) {
            return;
        }
        popupInput.dismiss();
        // The new question shows at once, while the previous answer stays until onResult replaces
        // it.
        tvQuestion.setText(input);
        mPresenter.doAsk(input);
    }

    @Override
    public void onDismiss() {
    }

    /** The presenter answers on the network's thread. */
    @Override
    public void onResult(boolean result, int type, String code, IVAAnswer answer, Object answer_tts, String option_parameters) {
        // Every branch creates or changes views, so the whole switch is posted to the UI thread.
        runOnUiThread(() -> {
            switch (type) {
                case AnswerType.PHONECALL: {
                    // For PHONECALL and SHOW, answer_tts carries the contacts and
                    // option_parameters is passed to the adapter's setName.
                    IVAContactPhoneAdapter adapter = new IVAContactPhoneAdapter(this, contacts(answer_tts), null);
                    adapter.setName(option_parameters);
                    showList(adapter);
                    break;
                }
                case AnswerType.SHOW:
                    // A SHOW that failed shows option_parameters as text instead of a list.
                    if (result) {
                        // Tapping a contact replaces the list with that person's card, so the list
                        // is gone until the next question.
                        IVAContactChooseAdapter adapter = new IVAContactChooseAdapter(this, contacts(answer_tts)) {
                            @Override
                            public void doClick(IVAMakePhonecall beanSelected, int position) {
                                IVACardPersonView card = new IVACardPersonView(IVAActivity2023.this);
                                card.setData(beanSelected);
                                show(card);
                            }
                        };
                        adapter.setName(option_parameters);
                        showList(adapter);
                    } else {
                        showText(option_parameters);
                    }
                    break;
                case AnswerType.LIGHTAPP:
                    // Nothing is shown yet; the cast requires a LIGHTAPP answer to be an
                    // IVAAnswer_MoveToLightapp, and onCheckResult finishes the job.
                    mPresenter.checkLightapp((IVAAnswer_MoveToLightapp) answer);
                    break;
                case AnswerType.CMD:
                    showText(option_parameters);
                    // The text is shown first, then the mini-program is launched from the answer's
                    // variable.
                    openMiniprog(answer.getVariable());
                    break;
                case AnswerType.NORMAL:
                    showText(answer.getAnswerMsg());
                    break;
                // Any type not listed falls back to showing option_parameters as plain text.
                default:
                    showText(option_parameters);
                    break;
            }
        });
    }

    @Override
    public void onCheckResult(boolean result, IVAAnswer_MoveToLightapp answer, JSONObject object, String command) {
        // The command text is shown even when the check failed; only the launch depends on result.
        showText(command);
        if (result) {
            HybridActivityJumpUtils.startActivity(this, answer.getLightAppId(), "");
        }
    }

    /** The mini-program that the answer's variable names (appid, and startPage …), as MiniProgram.start takes it. */
    private void openMiniprog(JSONObject variable) {
        StringBuilder param = new StringBuilder();
        if (variable != null) {
            for (Map.Entry<String, Object> e : variable.entrySet()) {
                // The separator is written only between pairs, so {appid: a1, startPage: p}
                // becomes "appid=a1&startPage=p", in the JSONObject's own entry order.
                param.append(param.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // A null or empty variable still starts MiniProgram, with business_param set to "".
        params.put("business_param", param.toString());
        MiniProgram.start(this, params);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<IVAMakePhonecall> contacts(Object list) {
        // answer_tts must be a List of IVAMakePhonecall. Any other object fails at the cast, null
        // fails the copy, and wrong elements fail only when the adapter reads them. The copy gives
        // the adapter a list of its own.
        return new ArrayList<>((List<IVAMakePhonecall>) list);
    }

    private void showList(RecyclerView.Adapter<?> adapter) {
        // A new RecyclerView is built for each answer; the previous one is dropped by show().
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        show(list);
    }

    private void showText(String text) {
        TextView answer = new TextView(this);
        answer.setText(text);
        // setTextSize(float) takes scaled pixels, so this is 16sp.
        answer.setTextSize(16);
        answer.setTextColor(getResources().getColor(R.color.black));
        show(answer);
    }

    /** The answer in place of the one before. */
    private void show(View answer) {
        flAnswer.removeAllViews();
        // A list gets the frame's full height so it can scroll inside it; text only takes the
        // height it needs.
        flAnswer.addView(answer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                answer instanceof RecyclerView ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
