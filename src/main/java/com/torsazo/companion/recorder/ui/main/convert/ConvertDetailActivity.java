/*
 * Configures and submits a conversion for one audio file whose name, duration and id arrive as
 * intent extras from the list screen's retry action. The activity loads the account and enables
 * submit only when the remaining paid time covers the file's duration. Otherwise it shows a link
 * that opens the payment screen (request 301) and reloads the account when that screen returns
 * RESULT_OK. Two groups of four option views behave like radio groups that store shortOption and
 * longOption (1–4). The switch hides the groups and resets both options to 1, and the spinner
 * chooses the language. Submit sends the choices, and convertSuccess returns code 200 with the
 * fileId and finishes.
 */
package com.torsazo.companion.recorder.ui.main.convert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.AccountProto;
import com.torsazo.companion.recorder.ui.pay.PayActivity;

import app.core.BaseActivity;
import androidx.lifecycle.Observer;
import app.core.RecordListViewModel;
import app.core.TimeFormatUtils;
import app.core.ViewModelProviderFactory;

public class ConvertDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public RecordListViewModel viewModel;

    public TextView shortOneView;
    public TextView shortTwoView;
    public TextView shortThreeView;
    public TextView shortFourView;
    public TextView longOneView;
    public TextView longTwoView;
    public TextView longThreeView;
    public TextView longFourView;
    public Button submitButton;

    public TextView remainingTimeView;
    public TextView noTimeView;

    public String fileId;
    public String language;

    /**
     * Option numbers 1–4, matching the four views in each group. Both start at 1, the first view,
     * and are sent as-is by submitConvert.
     */
    public int shortOption = 1;
    public int longOption = 1;
    /**
     * Read from the "duration" extra, 0 when absent, and compared with the account's paymentTime
     * to gate submit.
     */
    public long duration;

    @Override
    public int getLayoutId() {
        return R.layout.activity_convert_detail;
    }

    public final void initViews() {
        TextView audioNameView = findViewById(R.id.tv_audioName);
        TextView audioDurationView = findViewById(R.id.tv_audioDuration);
        submitButton = findViewById(R.id.btn_submit);
        TextView reduceTimeView = findViewById(R.id.tv_reduce);
        noTimeView = findViewById(R.id.tv_no_time);
        remainingTimeView = findViewById(R.id.tv_remaining_time);

        Switch switchView = findViewById(R.id.switch_speaker);
        switchView.setOnCheckedChangeListener(this);

        if (getIntent() != null) {
            String audioName = getIntent().getStringExtra("audioName");
            duration = getIntent().getIntExtra("duration", 0);
            fileId = getIntent().getStringExtra("fileId");

            audioNameView.setText(audioName);
            audioDurationView.setText(TimeFormatUtils.format(duration));
            reduceTimeView.setText(String.format(getResources().getString(R.string.record_convert_reduce_time),
                    TimeFormatUtils.format(duration)));
        }

        shortOneView = findViewById(R.id.tv_short_one);
        shortTwoView = findViewById(R.id.tv_short_two);
        shortThreeView = findViewById(R.id.tv_short_three);
        shortFourView = findViewById(R.id.tv_short_four);
        longOneView = findViewById(R.id.tv_long_one);
        longTwoView = findViewById(R.id.tv_long_two);
        longThreeView = findViewById(R.id.tv_long_three);
        longFourView = findViewById(R.id.tv_long_four);

        shortTwoView.setOnClickListener(this);
        shortThreeView.setOnClickListener(this);
        shortFourView.setOnClickListener(this);
        longTwoView.setOnClickListener(this);
        longThreeView.setOnClickListener(this);
        noTimeView.setOnClickListener(this);
        longFourView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        shortOneView.setOnClickListener(this);
        longOneView.setOnClickListener(this);

        // Requested before observeViewModel registers its observer. LiveData still hands the
        // latest value to an observer once the activity is started, so this order works.
        viewModel.loadAccount();

        Spinner spinner = findViewById(R.id.lang_spinner);
        // The language field is set alongside the index so it holds a value even before any
        // selection callback: "aw" builds select index 1 (en-US), others index 0 (zh-CN).
        if ("com.torsazo.companion.aw".equals(getPackageName())) {
            spinner.setSelection(1);
            language = "en-US";
        } else {
            spinner.setSelection(0);
            language = "zh-CN";
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means zh-CN with the speaker section shown; any other position means
                // en-US with it hidden.
                if (position == 0) {
                    language = "zh-CN";
                    findViewById(R.id.layout_speaker).setVisibility(View.VISIBLE);
                } else {
                    language = "en-US";
                    findViewById(R.id.layout_speaker).setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void observeViewModel() {
        viewModel.accountData.observe(this, new Observer<AccountProto.SoundAccountResp>() {
            @Override
            public void onChanged(AccountProto.SoundAccountResp soundAccountResp) {
                remainingTimeView.setText(
                        String.format(
                                getString(R.string.record_convert_remaining_time),
                                TimeFormatUtils.format(soundAccountResp.getSoundAccount().getPaymentTime())
                        ));

                // Submit is allowed only when remaining time ≥ duration. For example, remaining 30
                // against duration 45 disables it and shows the pay link, while equal values
                // enable it.
                if (soundAccountResp.getSoundAccount().getPaymentTime() < duration) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_record_order_btn_disable));
                    noTimeView.setVisibility(View.VISIBLE);
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_record_order_btn));
                    noTimeView.setVisibility(View.GONE);
                }
            }
        });

        viewModel.convertSuccess.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // AudioListActivity matches request 100 with result 200 and refreshes the file
                // with this id.
                Intent intent = new Intent();
                intent.putExtra("fileId", fileId);
                setResult(200, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch selects one view in its group, clears the other three, and stores that
        // view's number in the group's option.
        if (v.getId() == R.id.tv_short_two) {
            shortOneView.setSelected(false);
            shortTwoView.setSelected(true);
            shortThreeView.setSelected(false);
            shortFourView.setSelected(false);
            shortOption = 2;
        } else if (v.getId() == R.id.tv_short_one) {
            shortOneView.setSelected(true);
            shortTwoView.setSelected(false);
            shortThreeView.setSelected(false);
            shortFourView.setSelected(false);
            shortOption = 1;
        } else if (v.getId() == R.id.tv_short_three) {
            shortOneView.setSelected(false);
            shortTwoView.setSelected(false);
            shortThreeView.setSelected(true);
            shortFourView.setSelected(false);
            shortOption = 3;
        } else if (v.getId() == R.id.tv_short_four) {
            shortTwoView.setSelected(false);
            shortOneView.setSelected(false);
            shortThreeView.setSelected(false);
            shortFourView.setSelected(true);
            shortOption = 4;
        } else if (v.getId() == R.id.tv_long_one) {
            longOneView.setSelected(true);
            longTwoView.setSelected(false);
            longThreeView.setSelected(false);
            longFourView.setSelected(false);
            longOption = 1;
        } else if (v.getId() == R.id.tv_long_two) {
            longTwoView.setSelected(true);
            longThreeView.setSelected(false);
            longOneView.setSelected(false);
            longFourView.setSelected(false);
            longOption = 2;
        } else if (v.getId() == R.id.tv_long_three) {
            longTwoView.setSelected(false);
            longThreeView.setSelected(true);
            longOneView.setSelected(false);
            longFourView.setSelected(false);
            longOption = 3;
        } else if (v.getId() == R.id.tv_long_four) {
            longTwoView.setSelected(false);
            longThreeView.setSelected(false);
            longOneView.setSelected(false);
            longFourView.setSelected(true);
            longOption = 4;
        } else if (v.getId() == R.id.btn_submit) {
            // Sends whatever options and language are current at the moment of the click.
            viewModel.submitConvert(fileId, shortOption, longOption, language);
        } else if (v.getId() == R.id.tv_no_time) {
            // to pay
            startActivityForResult(new Intent(ConvertDetailActivity.this, PayActivity.class), 301);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.record_detail);

        viewModel = ViewModelProviderFactory.from(this).get(RecordListViewModel.class);

        initViews();
        observeViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; the accountData observer then re-evaluates whether
        // submit is enabled.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            viewModel.loadAccount();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off hides both option groups and their label and resets both options
        // to 1, so submit sends the defaults.
        if (!isChecked) {
            findViewById(R.id.rl_far).setVisibility(View.GONE);
            findViewById(R.id.rl_short).setVisibility(View.GONE);
            findViewById(R.id.tv).setVisibility(View.GONE);

            shortOption = 1;
            longOption = 1;
        } else {
            findViewById(R.id.rl_short).setVisibility(View.VISIBLE);
            findViewById(R.id.tv).setVisibility(View.VISIBLE);
            // The far group is shown only for zh-CN, while the short group and label are shown for
            // either language.
            findViewById(R.id.rl_far).setVisibility("zh-CN".equals(language)?
                    View.VISIBLE :View.GONE);
        }
    }
}
