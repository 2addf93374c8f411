/*
 * Shows a match's detail screen by extending MatchDetailActivity with view binding, extra
 * injection, result routing and a typed intent builder. In onCreate, init_ reads the "position"
 * and "sportGameId" extras into inherited fields and registers this activity with its own
 * OnViewChangedNotifier, and then the superclass onCreate runs. Inflating the layout fires that
 * notifier, and onViewChanged then fills the inherited view fields, sends clicks to the inherited
 * onClick, onItemClick and onDynamicItemClik, and finally calls initView. Callers build the
 * launching intent with intent(...), then position(...) and sportGameId(...), and start it through
 * IntentBuilder_.
 */
package cn.britenor.android.sportx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.widget.MyGridView;
import cn.britenor.android.sportx.widget.MyListView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatchDetailActivity_ extends MatchDetailActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These keys match the literals used in injectExtras_ and IntentBuilder_, which repeat the
     * strings rather than referencing these constants, so changing a constant alone does not
     * change the key actually written or read.
     */
    public final static String POSITION_EXTRA = "position";
    public final static String SPORT_GAME_ID_EXTRA = "sportGameId";
    /**
     * Notifier owned by this activity instance; it holds the listener registered in init_ and is
     * fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance as the static current notifier and returns the
        // one it displaced, so registrations made during init_ and the superclass onCreate land on
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so position and sportGameId already hold their extra values
        // when the superclass body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the displaced notifier so later registrations elsewhere do not go to this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation fires notifyViewChanged and so onViewChanged; until this line returns, every
        // bound view field is still unset.
        setContentView(R.layout.activity_match_detail);
    }

    private void init_(Bundle savedInstanceState) {
        // The static register call targets whichever notifier is current, which is this activity's
        // only because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after super.setContentView lets onViewChanged find views in the new hierarchy;
        // calling any overload again rebinds fields and listeners and runs initView again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this screen from any Context; chain position(...) and
     * sportGameId(...) before starting.
     */
    public static MatchDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MatchDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Starting through a support Fragment makes startForResult deliver the result to that fragment
     * instead of its activity.
     */
    public static MatchDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MatchDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed exists in the platform only from API level 5, so on older versions the
        // first back press (repeat count 0) is routed to it here; held-key repeats are ignored,
        // and the event still goes to super either way.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type; an id absent from the layout leaves the field
        // null, and a view of a different class throws ClassCastException here.
        rl_score_left = ((RelativeLayout) hasViews.findViewById(R.id.rl_score_left));
        ib_modify = ((ImageButton) hasViews.findViewById(R.id.ib_modify));
        tv_defeat_right = ((TextView) hasViews.findViewById(R.id.tv_defeat_right));
        tv_victory_right = ((TextView) hasViews.findViewById(R.id.tv_victory_right));
        tv_name_left = ((TextView) hasViews.findViewById(R.id.tv_name_left));
        tv_organizer_name = ((TextView) hasViews.findViewById(R.id.tv_organizer_name));
        tv_ttTeamPraiseCount = ((TextView) hasViews.findViewById(R.id.tv_ttTeamPraiseCount));
        mgv_match_pic = ((MyGridView) hasViews.findViewById(R.id.mgv_match_pic));
        tv_time = ((TextView) hasViews.findViewById(R.id.tv_time));
        tv_status = ((TextView) hasViews.findViewById(R.id.tv_status));
        ll_zan = ((LinearLayout) hasViews.findViewById(R.id.ll_zan));
        tv_match_address = ((TextView) hasViews.findViewById(R.id.tv_match_address));
        rl_mvp = ((RelativeLayout) hasViews.findViewById(R.id.rl_mvp));
        sd_mvp = ((SimpleDraweeView) hasViews.findViewById(R.id.sd_mvp));
        tv_defeat_left = ((TextView) hasViews.findViewById(R.id.tv_defeat_left));
        tv_winning_left = ((TextView) hasViews.findViewById(R.id.tv_winning_left));
        ib_collect = ((ImageButton) hasViews.findViewById(R.id.ib_collect));
        tv_ttTeamTrampleCount = ((TextView) hasViews.findViewById(R.id.tv_ttTeamTrampleCount));
        tv_match_phone = ((TextView) hasViews.findViewById(R.id.tv_match_phone));
        tv_winning_right = ((TextView) hasViews.findViewById(R.id.tv_winning_right));
        tv_scores = ((TextView) hasViews.findViewById(R.id.tv_scores));
        lv_match_dynamic = ((MyListView) hasViews.findViewById(R.id.lv_match_dynamic));
        tv_apply_date = ((TextView) hasViews.findViewById(R.id.tv_apply_date));
        ll_right_pk = ((LinearLayout) hasViews.findViewById(R.id.ll_right_pk));
        tv_address = ((TextView) hasViews.findViewById(R.id.tv_address));
        mlv_comment = ((MyListView) hasViews.findViewById(R.id.mlv_comment));
        tv_tTeamTrampleCount = ((TextView) hasViews.findViewById(R.id.tv_tTeamTrampleCount));
        ll_bottom_box = ((LinearLayout) hasViews.findViewById(R.id.ll_bottom_box));
        tv_tTeamPraiseCount = ((TextView) hasViews.findViewById(R.id.tv_tTeamPraiseCount));
        tv_name_right = ((TextView) hasViews.findViewById(R.id.tv_name_right));
        ib_share = ((ImageButton) hasViews.findViewById(R.id.ib_share));
        tv_address_select = ((TextView) hasViews.findViewById(R.id.tv_address_select));
        tv_introduction = ((TextView) hasViews.findViewById(R.id.tv_introduction));
        sd_avatar_right = ((SimpleDraweeView) hasViews.findViewById(R.id.sd_avatar_right));
        ib_delete_team = ((ImageButton) hasViews.findViewById(R.id.ib_delete_team));
        iv_hot_right = ((ImageView) hasViews.findViewById(R.id.iv_hot_right));
        sd_avatar_left = ((SimpleDraweeView) hasViews.findViewById(R.id.sd_avatar_left));
        tv_type = ((TextView) hasViews.findViewById(R.id.tv_type));
        ll_publish_comment = ((LinearLayout) hasViews.findViewById(R.id.ll_publish_comment));
        tv_victory_left = ((TextView) hasViews.findViewById(R.id.tv_victory_left));
        rl_score_right = ((RelativeLayout) hasViews.findViewById(R.id.rl_score_right));
        {
            // Views with no matching field are looked up into a local only to attach a click
            // listener, which is skipped when the id is not in the layout.
            View view = hasViews.findViewById(R.id.ib_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_more_dynamic);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_organizer);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_club_dynamic);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_more_comment);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_push_dynamic);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_upload_data);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        // Views already bound to a field reuse it instead of another lookup; the null check skips
        // ids missing from the layout.
        if (ib_delete_team != null) {
            ib_delete_team.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (ib_modify != null) {
            ib_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.ll_match_pic);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        if (ib_collect != null) {
            ib_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (ib_share != null) {
            ib_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (ll_publish_comment != null) {
            ll_publish_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (tv_tTeamPraiseCount != null) {
            tv_tTeamPraiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (tv_tTeamTrampleCount != null) {
            tv_tTeamTrampleCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (tv_ttTeamPraiseCount != null) {
            tv_ttTeamPraiseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (tv_ttTeamTrampleCount != null) {
            tv_ttTeamTrampleCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (ll_zan != null) {
            ll_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        {
            View view = hasViews.findViewById(R.id.iv_map);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.iv_two_code);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MatchDetailActivity_.this.onClick(view);
                    }
                });
            }
        }
        if (tv_match_phone != null) {
            tv_match_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        if (sd_mvp != null) {
            sd_mvp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MatchDetailActivity_.this.onClick(view);
                }
            });
        }
        // Only the row position reaches onItemClick; the parent, row view and row id are dropped.
        if (mlv_comment != null) {
            mlv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MatchDetailActivity_.this.onItemClick(position);
                }
            });
        }
        // Rows of the match dynamic list report their position to onDynamicItemClik, separately
        // from the comment list.
        if (lv_match_dynamic != null) {
            lv_match_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MatchDetailActivity_.this.onDynamicItemClik(position);
                }
            });
        }
        // Called last so initView sees every field bound and every listener attached.
        initView();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, in which case both fields keep
        // their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey checks keep existing values for absent keys; a key holding a non-int
            // value makes Bundle.getInt return 0.
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
            if (extras_.containsKey("sportGameId")) {
                sportGameId = extras_.getInt("sportGameId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras after replacing the intent lets a later intent overwrite position and
        // sportGameId; keys it lacks leave the old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded to onResult with the result code and data; any other
        // code is handled solely by super.
        switch (requestCode) {
            case 1:
                onResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * The self-typed generic parameter lets inherited extra(...) and the position/sportGameId
     * setters return this builder for chaining.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MatchDetailActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; null means results go through the context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MatchDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MatchDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Fragment launches take priority so the result returns to the fragment's
            // onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // lastOptions carries any activity options set on the builder; ActivityCompat
                    // passes them only where the platform supports them.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so the screen is started
                    // plainly and requestCode is not used.
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Stored as an int under "position", the same key injectExtras_ reads back.
         */
        public MatchDetailActivity_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public MatchDetailActivity_.IntentBuilder_ sportGameId(int sportGameId) {
            return super.extra("sportGameId", sportGameId);
        }
    }
}
