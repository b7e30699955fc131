package com.yz.crossbm.module.main.fragment;

import rx.functions.Action1;
import com.trello.rxlifecycle.ActivityEvent;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseFragment;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.webview.Router;


/**
 * 待办事宜 消息页 fragment
 */

public class MessageFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout backlogLayout;
    private TextView tvMessageCount;
    /**
     * Set in onAttach; the to-do row's click handler passes it to the router.
     */
    private Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        //消息数量
        tvMessageCount = view.findViewById(R.id.tv_message_count);
        //待办
        backlogLayout = view.findViewById(R.id.backlog_layout);
        backlogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.startWebView(context,"vuepages/index.html#/todoList");
            }
        });

        // Counts arrive on the event_backlog_responese key; the subscription is bound to
        // ActivityEvent.DESTROY and is registered once per created view.
        EventBus.forFragment(MessageFragment.this).withKey("event_backlog_responese")
                .untilEvent(ActivityEvent.DESTROY)
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        // The value is cast to Integer, so whatever posts on this key must send an
                        // int count.
                        int count = (Integer) event.getValue();
                        if (count > 0) {
                            tvMessageCount.setVisibility(View.VISIBLE);
                            // Counts above 99 show as "99+": 150 shows "99+", 7 shows "7", and
                            // zero or less hides the badge.
                            if (count > 99)
                                tvMessageCount.setText("99+");
                            else
                                tvMessageCount.setText(count + "");
                        } else {
                            tvMessageCount.setVisibility(View.GONE);
                        }
                    }
                }).subscribe();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts the change event only while visible; a hidden tab posts it from onHiddenChanged
        // when it is shown.
        if(isVisible()){
            LoggerHelper.info("dev  onResume 可见触发刷新");
            EventBus.getInstance().post("event_backlog_change","");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posts the same change event as onResume each time the tab is shown.
        if (!hidden) {
            LoggerHelper.info("dev onHiddenChanged 为隐藏触发刷新");
            //消息
            EventBus.getInstance().post("event_backlog_change","");
        }
    }

    @Override
    public void onClick(View view) {
    }
}
