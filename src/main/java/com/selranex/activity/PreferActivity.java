/*
 * Settings screen that loads each preference from the AppConfig singleton into an on/off switch or
 * a dialog and writes every change straight back. onCreate builds the play-mode texts first and
 * then initViews wires the controls; onResume and the speed-remind dialog both refresh the
 * one-line play-mode summary. Switches that change which reminders play also clear the filter
 * cache, rebuild the type filter through ServiceRegistry and log an analytics event. Voice picking
 * checks the user level and the local voice files, then selects the voice, offers a download
 * through FileDownloadTask, or shows the level still needed.
 */
package com.selranex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selranex.DogApp;
import com.selranex.R;
import com.selranex.account.AppConfig;
import com.selranex.player.ServiceRegistry;
import com.selranex.task.FileDownloadTask;
import com.selranex.traffic.TrafficPoller;
import com.selranex.ui.OnOffView;
import com.selranex.util.TtsRemindConfig;
import com.selranex.util.UrlBuilder;
import com.selranex.util.VoiceManager;
import com.valrorel.AppPrefs;
import com.selranex.storage.AppStorage;
import com.galradex.analytics.AnalyticsTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PreferActivity extends HeaderActivity {
    /** Where the voice packs are fetched; ApiUrls.setHost points it at a host that is set. */
    public static String voiceLibraryUrl = "https://files.example/1/1/1/android_voice_library/";
    /**
     * The AppConfig singleton, assigned in onCreate before initViews, because every switch reads
     * its start state from it and writes changes back to it.
     */
    AppConfig settings = null;
    /**
     * Two-line styled texts, play name then description, used as the first two items of the
     * speed-remind choice dialog.
     */
    SpannableString wholeDescriptionText = null;
    SpannableString simpleDescriptionText = null;
    /**
     * Plain resource strings, loaded once in initDescriptionTexts and reused both for the styled
     * dialog items and for the one-line summary.
     */
    String wholeDescription = null;
    String simpleDescription = null;
    String wholePlayName = null;
    String simplePlayName = null;
    /**
     * Found in initViews, so updateDescriptionText works only after initViews has run; onResume
     * always follows onCreate, so this holds.
     */
    TextView playModeDescription;
    /**
     * Kept as a field because the download dialog callbacks must turn this switch back off when
     * the traffic voice package is not installed.
     */
    OnOffView realtimeTrafficSwitch;

    /**
     * Marker views for the four voices; each one shows nothing, a selection mark or a lock mark,
     * set by initViews, updateVoiceSelection and updateLockedVoices.
     */
    ImageView sweetVoice, childVoice, sexyVoice, benshanVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_preference);

        // Order matters: settings must be set and the texts built before initViews, since the
        // listeners and dialogs created there use both.
        settings = AppConfig.getInstance();
        initDescriptionTexts();
        initHeader();
        initViews();

    }

    /**
     * Shows the current play model from AppPrefs as "name(description)" on one line, with no
     * styling. It reads the model even when speed reminding is off, so the last chosen model stays
     * visible after choosing off.
     */
    private void updateDescriptionText() {
        String str = "";
        if (AppPrefs.getInstance().isSimplePlayModel()) {
            str = simplePlayName + "(" + simpleDescription + ")";
        } else {
            str = wholePlayName + "(" + wholeDescription + ")";
        }
        playModeDescription.setText(str);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so the summary follows AppPrefs even if the model changed on
        // another screen.
        updateDescriptionText();
    }

    /**
     * Loads the names and descriptions and builds the styled dialog items: the whole text gets the
     * item colour, characters 0 to 4 get the item size and everything from index 4 on gets the
     * smaller sub-item size. setSpan throws if a joined text is shorter than four characters.
     */
    private void initDescriptionTexts() {
        wholeDescription = getResources().getString(R.string.play_whole_description);
        simpleDescription = getResources().getString(R.string.play_simple_description);

        wholePlayName = getResources().getString(R.string.whole_play_dog);
        simplePlayName = getResources().getString(R.string.simple_play_dog);

        int color = getResources().getColor(R.color.color_item_txt);
        int itemSize = getResources().getDimensionPixelSize(R.dimen.txt_item_size);
        int subItemSize = getResources().getDimensionPixelSize(R.dimen.txt_sub_item_size);

        wholeDescriptionText = new SpannableString(wholePlayName + "\n" + wholeDescription);
        wholeDescriptionText.setSpan(new ForegroundColorSpan(color), 0,
                wholeDescriptionText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size split is fixed at index 4, not at the newline, so the first four characters of
        // the name are large and any name characters after them are small.
        wholeDescriptionText.setSpan(new AbsoluteSizeSpan(itemSize), 0, 4,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        wholeDescriptionText
                .setSpan(new AbsoluteSizeSpan(subItemSize), 4,
                        wholeDescriptionText.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        simpleDescriptionText = new SpannableString(simplePlayName + "\n" + simpleDescription);
        simpleDescriptionText.setSpan(new ForegroundColorSpan(color), 0,
                simpleDescriptionText.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        simpleDescriptionText.setSpan(new AbsoluteSizeSpan(itemSize), 0, 4,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        simpleDescriptionText
                .setSpan(new AbsoluteSizeSpan(subItemSize), 4,
                        simpleDescriptionText.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void initViews() {
        super.initViews();

        showProgressText(R.string.prefer);

        // Red-light switch: saves the value, clears the filter cache, then rebuilds the type
        // filter and logs the change with state "true" or "false".
        final OnOffView redLightSwitch = (OnOffView) this.findViewById(R.id.onoff_red_light);
        redLightSwitch.setOn(settings.isRedLightOn());
        redLightSwitch.setChangeListener(new com.selranex.ui.OnOffView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean on) {
                settings.setRedLightOn(on);
                settings.setFilterCacheValid(false);
                ServiceRegistry.initTypeFilter();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "redlight");
                params.put("state", on + "");
                AnalyticsTracker.trackEventWithParams(PreferActivity.this,
                        "31", params);
            }
        });

        playModeDescription = (TextView) findViewById(R.id.play_model_description);

        // The speed-remind row has no switch; tapping it opens a single-choice dialog that joins
        // the on/off state and the play model into three options.
        View speedRemindItem = findViewById(R.id.item_container_remind_speed);
        speedRemindItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects an item from two settings: off gives 2; on with the simple model
                // gives 1; on with the whole model gives 0. Example: speed remind on and AppPrefs
                // simple, so item 1 is checked.
                int checkItem = 2;
                if (settings.isSpeedRemindOn()) {
                    checkItem = AppPrefs.getInstance().isSimplePlayModel() ? 1 : 0;
                }
                // The item order (whole, simple, off) must match the which values 0, 1 and 2
                // handled in the click listener below.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        PreferActivity.this).setTitle("请选择限速提醒模式").setSingleChoiceItems(
                        new CharSequence[]{wholeDescriptionText, simpleDescriptionText, "关闭"},
                        checkItem,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                switch (which) {
                                    // Choosing a model writes it in three places, AppConfig,
                                    // AppPrefs and the speech engine from ServiceRegistry, so that
                                    // playback and the screen agree.
                                    case 0:
                                        settings.setSpeedRemindOn(true);
                                        AppPrefs.getInstance().setSimplePlayModel(false);
                                        ServiceRegistry.getDogSpeech().setSimplePlay(false);
                                        params.put("type", "speedlimit");
                                        params.put("state", "whole");
                                        break;
                                    case 1:
                                        settings.setSpeedRemindOn(true);
                                        AppPrefs.getInstance().setSimplePlayModel(true);
                                        ServiceRegistry.getDogSpeech().setSimplePlay(true);
                                        params.put("type", "speedlimit");
                                        params.put("state", "simple");
                                        break;
                                    // Off only clears the flag; the stored play model is left
                                    // unchanged, so turning the remind back on later starts from
                                    // the same model.
                                    case 2:
                                        settings.setSpeedRemindOn(false);
                                        params.put("type", "speedlimit");
                                        params.put("state", "off");
                                        break;
                                }
                                // Runs for every choice, after the settings are written, so the
                                // type filter sees the new values; the dialog closes only after
                                // the summary is refreshed.
                                ServiceRegistry.initTypeFilter();
                                AnalyticsTracker.trackEventWithParams(PreferActivity.this,
                                        "31", params);

                                updateDescriptionText();

                                dialog.dismiss();
                            }
                        }
                ).setNegativeButton("取消", null);
                alertDialogBuilder.show();
            }
        });

        // Despite its name this switch holds the illegal-traffic reminder, not the speed reminder,
        // and follows the same save, clear cache, rebuild and log steps.
        OnOffView speedRemindSwitch = (OnOffView) findViewById(R.id.onoff_illegal_traffic);
        speedRemindSwitch.setOn(settings.isIllegalRemindOn());
        speedRemindSwitch.setChangeListener(new com.selranex.ui.OnOffView.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean on) {
                settings.setIllegalRemindOn(on);
                settings.setFilterCacheValid(false);
                ServiceRegistry.initTypeFilter();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "illegal");
                params.put("state", on + "");
                AnalyticsTracker.trackEventWithParams(PreferActivity.this,
                        "31", params);
            }
        });

        // Drive-safe switch, with the same steps as the red-light switch.
        final OnOffView driverSafeSwitch = (OnOffView) findViewById(R.id.onoff_driving);
        driverSafeSwitch.setOn(settings.isDriveSafeOn());
        driverSafeSwitch.setChangeListener(new com.selranex.ui.OnOffView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean on) {
                settings.setDriveSafeOn(on);
                settings.setFilterCacheValid(false);
                ServiceRegistry.initTypeFilter();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "driveSafe");
                params.put("state", on + "");
                AnalyticsTracker.trackEventWithParams(PreferActivity.this,
                        "31", params);
            }
        });

        final OnOffView orientationSwitch = (OnOffView) findViewById(R.id.onoff_screen_orientation);
        orientationSwitch.setOn(appConfig.isScreenOrientationOn());
        orientationSwitch.setChangeListener(new OnOffView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean on) {
                // Orientation, push-message, screen-lock and professional switches only save the
                // value; they do not touch the filter or analytics.
                settings.setScreenOrientationOn(on);
            }
        });

        realtimeTrafficSwitch = (OnOffView) findViewById(R.id.onoff_realtime_traffic);
        realtimeTrafficSwitch.setOn(settings.isRealtimeTrafficOn());
        realtimeTrafficSwitch.setChangeListener(new OnOffView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean on) {
                // The setting is saved as on before the package check, so if no download follows,
                // the dialog callbacks in showDownloadDialog turn the switch back off.
                settings.setRealtimeTrafficOn(on);
                settings.setFilterCacheValid(false);
                // Turning on starts TrafficPoller only when the TTS package is installed;
                // otherwise the download dialog is shown and polling is not started here. Turning
                // off always stops the poller.
                if (on) {
                    if (!TtsRemindConfig.isPackageInstalled()) {
                        showDownloadDialog();
                    } else
                        TrafficPoller.start();
                } else {
                    TrafficPoller.stop();
                }

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("type", "realtimeTraffic");
                params.put("state", on + "");
                // Logged under a different event id from the other switches on this screen.
                AnalyticsTracker.trackEventWithParams(PreferActivity.this,
                        "61", params);
            }
        });

        OnOffView getPushMsgSwitch = (OnOffView) findViewById(R.id.onoff_get_push_msg);
        getPushMsgSwitch.setOn(settings.isPushMsgOn());
        getPushMsgSwitch.setChangeListener(new OnOffView.OnStateChangeListener() {

            @Override
            public void onStateChanged(boolean on) {
                settings.setPushMsgOn(on);
            }
        });

        final OnOffView screenLockSwitch = (OnOffView) findViewById(R.id.onoff_screen_lock);
        screenLockSwitch.setOn(settings.isScreenLockOn());
        screenLockSwitch.setChangeListener(new OnOffView.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean on) {
                settings.setScreenLockOn(on);
            }
        });

        // Without professional mode the separator and the whole section are hidden, and no
        // listener is attached to that switch.
        if (!settings.isProfessionalAvailable()) {
            findViewById(R.id.split_professional).setVisibility(View.GONE);
            findViewById(R.id.container_professional).setVisibility(View.GONE);
        } else {
            final OnOffView professionalSwitch = (OnOffView) findViewById(R.id.onoff_open_professional);
            professionalSwitch.setOn(settings.isProfessionalOn());
            professionalSwitch.setChangeListener(new OnOffView.OnStateChangeListener() {

                @Override
                public void onStateChanged(boolean on) {
                    settings.setProfessionalOn(on);
                }
            });
        }
        sweetVoice = (ImageView) findViewById(R.id.sweet_voice);
        childVoice = (ImageView) findViewById(R.id.child_voice);
        sexyVoice = (ImageView) findViewById(R.id.sexy_voice);
        benshanVoice = (ImageView) findViewById(R.id.benshan_voice);
        // Marks the stored voice with the selection image. Unlike updateVoiceSelection, it does
        // not hide the other markers first, so they keep their layout visibility.
        switch (AppConfig.getInstance().getVoice()) {
            case 1:
                sweetVoice.setVisibility(View.VISIBLE);
                sweetVoice.setImageResource(R.drawable.prefer_voice_select);
                break;
            case 2:
                childVoice.setVisibility(View.VISIBLE);
                childVoice.setImageResource(R.drawable.prefer_voice_select);
                break;
            case 3:
                sexyVoice.setVisibility(View.VISIBLE);
                sexyVoice.setImageResource(R.drawable.prefer_voice_select);
                break;
            case 4:
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_select);
                break;
            default:
                break;
        }

        // Lock marks run after the selection mark, so a voice above the user's level shows the
        // lock even if it is the stored voice. Levels 3 and 4 both lock only the last voice, and
        // level 5 or any other value locks nothing.
        switch (AppConfig.getInstance().getLevel()) {
            case 1:
                childVoice.setVisibility(View.VISIBLE);
                childVoice.setImageResource(R.drawable.prefer_voice_lock);
                sexyVoice.setVisibility(View.VISIBLE);
                sexyVoice.setImageResource(R.drawable.prefer_voice_lock);
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_lock);
                break;
            case 2:
                sexyVoice.setVisibility(View.VISIBLE);
                sexyVoice.setImageResource(R.drawable.prefer_voice_lock);
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_lock);
                break;
            case 3:
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_lock);
                break;
            case 4:
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_lock);
                break;
            default:
                break;
        }

    }

    /**
     * Asks before fetching the traffic voice package. It cannot be cancelled by tapping outside,
     * so the user must pick yes or later, and both paths settle the switch state.
     */
    public void showDownloadDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(PreferActivity.this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("路况播报需要下载约1MB的语音包，建议在wifi下下载，是否继续？");
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> fileMap = new HashMap<String, String>();
                // Maps each download URL to its target path under TTS_LIB_DIR. The map is keyed by
                // URL, so two equal URLs would leave only one entry.
                fileMap.put(AppConfig.getInstance().getCnPackageUrl(), AppStorage.TTS_LIB_DIR + "libCNPackage.so");
                fileMap.put(AppConfig.getInstance().getDmPackageUrl(), AppStorage.TTS_LIB_DIR + "libDMPackage.so");
                ProgressDialog mProgressDialog = new ProgressDialog(PreferActivity.this);
                // Success is judged by checking the installed package when the progress dialog is
                // dismissed, not by the task's own result; on failure the traffic switch is turned
                // back off.
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (TtsRemindConfig.isPackageInstalled()) {
                            showShortToast("下载完成");
                        } else {
                            showShortToast("下载出错");
                            realtimeTrafficSwitch.setOn(false);
                        }
                    }
                });
                new FileDownloadTask(fileMap, mProgressDialog).execute();
            }
        });
        dialog.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deferring also turns the switch off; the setting was already saved as on by the
                // listener.
                realtimeTrafficSwitch.setOn(false);
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Click handler for the four voice rows. The first voice is always allowed; the others need a
     * minimum level (2, 3 and 5) and then either their local files or a download. Example: level 3
     * tapping the last voice needs 5, so it shows the upgrade dialog.
     */
    public void selectVoice(View v) {

        int voiceLevel = AppConfig.getInstance().getLevel();
        switch (v.getId()) {
            case R.id.prefer_voice_sweet:
                // Here the markers update before VoiceManager and AppConfig; the other cases
                // update them afterwards, but the end state is the same.
                updateVoiceSelection(1);
                VoiceManager.getInstance().selectVoice(1);
                AppConfig.getInstance().setVoice(1);
                break;
            case R.id.prefer_voice_child:
                // A voice within the user's level but missing its files goes to the download
                // dialog, which selects it once the files are present.
                if (voiceLevel >= 2) {
                    if (VoiceManager.getInstance().hasVoiceFiles(2)) {
                        VoiceManager.getInstance().selectVoice(2);
                        AppConfig.getInstance().setVoice(2);
                        updateVoiceSelection(2);
                    } else {
                        showVoiceDownloadDialog(2);
                    }
                } else {
                    showUpgradeDialog(2);
                }
                break;
            case R.id.prefer_voice_sexy:
                if (voiceLevel >= 3) {
                    if (VoiceManager.getInstance().hasVoiceFiles(3)) {
                        VoiceManager.getInstance().selectVoice(3);
                        AppConfig.getInstance().setVoice(3);
                        updateVoiceSelection(3);
                    } else {
                        showVoiceDownloadDialog(3);
                    }
                } else {
                    showUpgradeDialog(3);
                }
                break;
            case R.id.prefer_voice_benshan:
                // The last voice needs level 5, one more than the level-4 lock in
                // updateLockedVoices, so levels 3 and 4 both show it locked and both lead to the
                // upgrade dialog here.
                if (voiceLevel >= 5) {
                    if (VoiceManager.getInstance().hasVoiceFiles(4)) {
                        VoiceManager.getInstance().selectVoice(4);
                        AppConfig.getInstance().setVoice(4);
                        updateVoiceSelection(4);
                    } else {
                        showVoiceDownloadDialog(4);
                    }
                } else {
                    showUpgradeDialog(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides all four markers, shows the selection mark only on the given voice (1 to 4, other
     * values mark none), then lays the lock marks over it.
     */
    private void updateVoiceSelection(int mode) {

        sweetVoice.setVisibility(View.INVISIBLE);
        childVoice.setVisibility(View.INVISIBLE);
        sexyVoice.setVisibility(View.INVISIBLE);
        benshanVoice.setVisibility(View.INVISIBLE);
        switch (mode) {
            case 1:
                sweetVoice.setVisibility(View.VISIBLE);
                sweetVoice.setImageResource(R.drawable.prefer_voice_select);
                break;
            case 2:
                childVoice.setVisibility(View.VISIBLE);
                childVoice.setImageResource(R.drawable.prefer_voice_select);
                break;
            case 3:
                sexyVoice.setVisibility(View.VISIBLE);
                sexyVoice.setImageResource(R.drawable.prefer_voice_select);
                break;
            case 4:
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_select);
                break;
            default:
                break;
        }

        // Must come last so a lock mark replaces a selection mark on a voice above the user's
        // level.
        updateLockedVoices();
    }

    /**
     * Same level-to-lock table as the one in initViews; keep the two in step when levels change.
     */
    private void updateLockedVoices() {
        switch (AppConfig.getInstance().getLevel()) {
            case 1:
                childVoice.setVisibility(View.VISIBLE);
                childVoice.setImageResource(R.drawable.prefer_voice_lock);
                sexyVoice.setVisibility(View.VISIBLE);
                sexyVoice.setImageResource(R.drawable.prefer_voice_lock);
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_lock);
                break;
            case 2:
                sexyVoice.setVisibility(View.VISIBLE);
                sexyVoice.setImageResource(R.drawable.prefer_voice_lock);
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_lock);
                break;
            case 3:
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_lock);
                break;
            case 4:
                benshanVoice.setVisibility(View.VISIBLE);
                benshanVoice.setImageResource(R.drawable.prefer_voice_lock);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a message from two names: the level needed for the voice (mode 2 to 4) and the user's
     * current level (1 to 5). Values outside those ranges keep the first name as a default.
     */
    private void showUpgradeDialog(int mode) {
        String request = "豆芽";
        switch (mode) {
            case 2:
                request = "豆芽";
                break;
            case 3:
                request = "豆花";
                break;
            case 4:
                request = "黄豆";
                break;
            default:
                break;
        }
        String level = "种豆";
        switch (AppConfig.getInstance().getLevel()) {
            case 1:
                level = "种豆";
                break;
            case 2:
                level = "豆芽";
                break;
            case 3:
                level = "豆苗";
                break;
            case 4:
                level = "豆花";
                break;
            case 5:
                level = "黄豆";
                break;
            default:
                break;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(PreferActivity.this)
                .setCancelable(false)
                .setMessage("主人，等级需要达到“" + request + "”才能给我解锁哦。你现在的等级是“" + level + "”，加油哦！");
        dialog.setPositiveButton("了解积分规则", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the level rules page in BrowserActivity, passing the URL built from
                // DogApp.userRankAndLevelUrl with no extra parameters.
                String integralUrl = UrlBuilder.buildUrlWithParams(DogApp.userRankAndLevelUrl, null);
                Intent startIntent = new Intent(PreferActivity.this, BrowserActivity.class);
                startIntent.putExtra("url", integralUrl);
                PreferActivity.this.startActivity(startIntent);
            }
        });
        // Does nothing beyond the default dismissal that an AlertDialog button performs.
        dialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * Offers to download the index and data files for voice mode 2 or 3; after a successful
     * download the voice is selected and the markers are updated.
     */
    private void showVoiceDownloadDialog(final int mode) {
        String voiceDesc = "";
        switch (mode) {
            case 2:
                voiceDesc = "可爱童声";
                break;
            case 3:
                voiceDesc = "性感女声";
                break;
            case 4:
                voiceDesc = "本山大叔";
                break;
            default:
                break;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(PreferActivity.this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(voiceDesc + "语音需要下载约1MB的语音包，建议在wifi下下载，是否继续？");
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog2, int which) {
                // File.mkdir creates only the last directory, so the parent of VOICE_DIR must
                // already exist for this to succeed.
                File file = new File(AppStorage.VOICE_DIR);
                if(!file.exists()){
                    file.mkdir();
                }
                Map<String, String> fileMap = new HashMap<String, String>();
                String idxUrl = "";
                String idxPath = "";
                String dataUrl = "";
                String dataPath = "";
                // Each voice needs an index file and a data file; each URL is voiceLibraryUrl plus
                // the file name, and each is saved under the same name in VOICE_DIR.
                switch (mode) {
                    case 2:
                        idxUrl = voiceLibraryUrl + "libSdBoyIdx_Mp3.so";
                        idxPath = AppStorage.VOICE_DIR + "libSdBoyIdx_Mp3.so";
                        dataUrl = voiceLibraryUrl + "libSdBoyData_Mp3.so";
                        dataPath = AppStorage.VOICE_DIR + "libSdBoyData_Mp3.so";
                        break;
                    case 3:
                        idxUrl = voiceLibraryUrl + "libSdSexyIdx_Mp3.so";
                        idxPath = AppStorage.VOICE_DIR + "libSdSexyIdx_Mp3.so";
                        dataUrl = voiceLibraryUrl + "libSdSexyData_Mp3.so";
                        dataPath = AppStorage.VOICE_DIR + "libSdSexyData_Mp3.so";
                        break;
                    // Mode 4 ends here with a toast and returns before any download is started, so
                    // the files for this voice are never fetched from this dialog.
                    case 4:
                        String benshanIdxPath = AppStorage.VOICE_DIR + "libSdBenShanIdx_Mp3.so";
                        String benshanDataPath = AppStorage.VOICE_DIR + "libSdBenShanData_Mp3.so";
                        showLongToast("语音库不存在！");
                        return;
                    default:
                        break;
                }

                // Both files go to one FileDownloadTask, which shows progress in the given dialog.
                fileMap.put(idxUrl, idxPath);
                fileMap.put(dataUrl, dataPath);
                ProgressDialog mProgressDialog = new ProgressDialog(PreferActivity.this);
                final int voiceType = mode;
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Success is judged by VoiceManager finding the files for this mode when
                        // the progress dialog closes. Only then are AppConfig, VoiceManager and
                        // the markers switched to the new voice; on failure the current voice
                        // stays.
                        if (VoiceManager.getInstance().hasVoiceFiles(voiceType)) {
                            showShortToast("下载完成");
                            AppConfig.getInstance().setVoice(voiceType);
                            VoiceManager.getInstance().selectVoice(voiceType);
                            updateVoiceSelection(voiceType);
                        } else {
                            showShortToast("下载出错");
                        }
                    }
                });
                new FileDownloadTask(fileMap, mProgressDialog).execute();
            }
        });
        dialog.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create();
        dialog.show();
    }

}
