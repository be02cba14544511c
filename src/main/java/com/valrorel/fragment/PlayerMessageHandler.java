/*
 * Turns playback and page events posted to this Handler into FmFragment updates, dispatching on
 * message.what. Codes 3 through 9 and 14 are ignored while configChanging or FmFragment.isPaused
 * is set; codes 10, 15, 16 and 17 always run, and any other code is dropped. The handler is bound
 * to the Looper of the thread that constructs it, so handleMessage runs on that thread and may
 * touch views only if that is the main thread.
 */
package com.valrorel.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.selranex.R;
import com.selranex.task.NetTask;
import com.valrorel.AppPrefs;
import com.valrorel.api.TagAndWeatherHandler;
import com.valrorel.channel.PlaybackManager;
import com.valrorel.channel.PlaylistChannelItem;
import com.valrorel.api2.FlowApi;
import com.valrorel.domain_v3.ChannelItem;
import com.selranex.storage.AudioPlayer;
import com.galradex.util.Logger;

final class PlayerMessageHandler extends Handler {
    final FmFragment owner;

    PlayerMessageHandler(final FmFragment fmFragment) {
        this.owner = fmFragment;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            default: {
                break;
            }
            // The order of the cases has no effect, because each case returns or breaks and none
            // falls through.
            case 14: {
                if (!owner.configChanging && !FmFragment.isPaused) {
                    final int arg1 = message.arg1;
                    Logger.log(FmFragment.TAG, "onPageSelect: " + arg1);
                    // arg1 is the selected page; for page 0 with both layouts present, the small
                    // layout is shown and the large one hidden, unless pendingFlag is set and
                    // layoutMode is 2, the one case that leaves them as they are.
                    if (arg1 == 0 && owner.smallLayout != null && owner.largeLayout != null) {
                        if (!owner.pendingFlag) {
                            owner.smallLayout.setVisibility(View.VISIBLE);
                            owner.largeLayout.setVisibility(View.INVISIBLE);
                        }
                        if (owner.layoutMode != 2) {
                            owner.largeLayout.setVisibility(View.INVISIBLE);
                            owner.smallLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // This runs for every page index, not only page 0.
                    FmFragment.access$7400(this.owner);
                    return;
                }
                return;
            }
            case 3: {
                if (!owner.configChanging && !FmFragment.isPaused) {
                    Logger.log(FmFragment.TAG, "ON_GET_DURATION");
                    // The arrival of the duration passes 0 to access$6600, the same value used
                    // after prepare.
                    FmFragment.access$6600(this.owner, 0L);
                    return;
                }
                return;
            }
            case 4: {
                if (!owner.configChanging && !FmFragment.isPaused) {
                    final PlaylistChannelItem item = PlaybackManager.getInstance().getPlaylistStore().getCurrentItem();
                    // The album name is shown only for ORDER channel items that have a current
                    // audio.
                    if (item != null && ChannelItem.ChannelType.ORDER == item.getType() && owner.currentAudio != null) {
                        owner.ondemandColumnName.setText(owner.currentAudio.getAlbumName());
                    }
                    owner.loadCurrentImage();
                    final int f = PlaybackManager.getInstance().getPlaylistStore().getCurrentChannelId();
                    // On the first play of the default channel, the same refresh that ON_PREPARED
                    // performs runs here too, with 0 passed to access$6600.
                    if (AudioPlayer.firstPlay && f == AppPrefs.getInstance().getDefaultChannelInt()) {
                        owner.beginPageSwitch();
                        owner.refreshCurrentAudio();
                        FmFragment.access$6600(this.owner, 0L);
                    }
                    Logger.log(FmFragment.TAG, "ON_PLAY_AUDIO");
                    return;
                }
                return;
            }
            case 5: {
                if (!owner.configChanging && !FmFragment.isPaused) {
                    Logger.log(FmFragment.TAG, "ON_PLAY_PROGRESS");
                    // This passes the fragment's stored position instead of the 0 used in the
                    // duration and prepared cases.
                    FmFragment.access$6600(this.owner, owner.position);
                    return;
                }
                return;
            }
            case 6: {
                if (!owner.configChanging && !FmFragment.isPaused) {
                    Logger.log(FmFragment.TAG, "ON_START_PREPARE");
                    // ON_START_PREPARE is only logged; no view changes.
                    return;
                }
                return;
            }
            case 7: {
                if (!owner.configChanging && !FmFragment.isPaused) {
                    Logger.log(FmFragment.TAG, "ON_PREPARED");
                    owner.beginPageSwitch();
                    owner.refreshCurrentAudio();
                    FmFragment.access$6600(this.owner, 0L);
                    return;
                }
                return;
            }
            case 8: {
                if (!owner.configChanging && !FmFragment.isPaused) {
                    Logger.log(FmFragment.TAG, "ON_PAGE_SELECTED");
                    // The fragment is updated before PlaybackManager is told about the page
                    // change.
                    FmFragment.access$5800(this.owner);
                    PlaybackManager.getInstance().onPageSelected();
                    return;
                }
                return;
            }
            case 9: {
                if (!owner.configChanging && !FmFragment.isPaused) {
                    Logger.log(FmFragment.TAG, "ON_PLAY_SWITCH");
                    // message.obj must be a non-null Boolean: true shows the pause icons and false
                    // shows the play icons.
                    if ((boolean) message.obj) {
                        final View access$7000 = FmFragment.access$7000(owner, owner.largeIndex);
                        if (access$7000 != null) {
                            ((ImageView)access$7000.findViewById(R.id.audio_play_switch)).setImageResource(R.drawable.fm_pause_large_selector);
                            // The small item icon is updated only when the large item view was
                            // found.
                            final View smallItemView = owner.getSmallItemView(owner.smallIndex);
                            if (smallItemView != null) {
                                ((ImageView)smallItemView.findViewById(R.id.audio_play_switch)).setImageResource(R.drawable.fm_pause_small_selector);
                            }
                        }
                        break;
                    }
                    final View access$7001 = FmFragment.access$7000(owner, owner.largeIndex);
                    if (access$7001 != null) {
                        ((ImageView)access$7001.findViewById(R.id.audio_play_switch)).setImageResource(R.drawable.fm_play_large_selector);
                        final View smallItemView2 = owner.getSmallItemView(owner.smallIndex);
                        if (smallItemView2 != null) {
                            ((ImageView)smallItemView2.findViewById(R.id.audio_play_switch)).setImageResource(R.drawable.fm_play_small_selector);
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            case 10: {
                // The flag is set before nextPage, so it is already in place when nextPage runs.
                owner.skipNextChange = true;
                owner.nextPage();
                break;
            }
            case 15: {
                FmFragment.access$7500(this.owner);
                break;
            }
            case 16: {
                FmFragment.access$7600(this.owner);
                break;
            }
            case 17: {
                final TagAndWeatherHandler instance = TagAndWeatherHandler.getInstance();
                FlowApi.getInstance();
                // The trip info request uses type 2 with TagAndWeatherHandler as its listener; the
                // last moji time is stamped right after execute is called, whatever the outcome of
                // the request.
                final NetTask tripInfo = FlowApi.tripInfo();
                tripInfo.setType(2);
                tripInfo.setListener(instance);
                tripInfo.execute();
                AppPrefs.getInstance().setLastMojiTime(System.currentTimeMillis());
                break;
            }
        }
    }
}
