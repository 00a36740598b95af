/*
 * Shows a pull-to-refresh list of teachers, filtered by a degree and a course taken from the
 * fragment arguments and fetched from "teacher/list.json" by posting a JsonDataEvent on the
 * EventBus. Each row holds its teacher and a click listener that reopens the current call session,
 * refuses with a toast, or asks the server to call that teacher through "answer/callTeacher.json".
 * When the server accepts, an audio P2P session starts, the call state is recorded and the list is
 * reloaded. Call results arrive as "call_result" events: CALL_OK stamps the start time, and
 * MISS_CALL or CALL_OVER with call code 2 reports the call through "answer/answerDone.json".
 * mState, callEnum, mTeacher and mStartTime are shared between these paths.
 */
package com.mineren.fragment.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.activity.ask.AskTeacherInfoActivity;
import com.mineren.adapter.AskTeachersListViewAdapter;
import com.mineren.bean.AskTeacher;
import com.mineren.controller.enums.CallEnum;
import com.mineren.fragment.BaseFragment;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.nim.uikit.session.SessionAvChatOnCallEstablished;
import com.mineren.session.SessionHelper;
import com.mineren.util.DialogFactory;
import com.mineren.util.LogUtils;
import com.mineren.util.ToastHelper;
import com.mineren.widget.pullrefresh.ILoadingLayout;
import com.mineren.widget.pullrefresh.PullToRefreshLayout;
import com.mineren.widget.pullrefresh.PullableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 老师列表
 */

public class FragmentAskTeachers extends BaseFragment {
    private PullableListView mListView;
    private AskTeachersListViewAdapter mAdapter;
    /**
     * Rows backing the adapter, each a map with "askTeacher" and "state_button_click"; cleared
     * only when a reply arrives in the REFRESHING state, otherwise appended to.
     */
    private List<Map<String, Object>> mListDataList = new ArrayList<>();
    private View mRootView;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * Both filters come from the arguments; a "techers_degree" event can replace the degree, while
     * the course stays fixed.
     */
    private String mTechersDegree, mCourseFlag;
    /**
     * Starts as null, so the first load appends to the empty list; this class only ever assigns
     * REFRESHING, so later replies replace the rows.
     */
    private ILoadingLayout.State mState;
    private DisplayImageOptions options;
    private int flag;
    /**
     * Last known call state, with the account of the teacher in that call stored through
     * setCallAccount; UN_KONW until a call is placed.
     */
    private CallEnum callEnum = CallEnum.UN_KONW;
    private Date mStartTime, mEndTime;
    /**
     * Teacher of the most recent call request, read again when the server answers and when call
     * results arrive.
     */
    private AskTeacher mTeacher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws.
        mTechersDegree = getArguments().getString("techersDegree");
        mCourseFlag = getArguments().getString("courseFlag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept, so a recreated view reuses it and the data is loaded and
        // listeners set only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_ask_teachers, container, false);
            // The host must be a BaseActivity, and the options must be read before initView passes
            // them to the adapter.
            options = ((BaseActivity) context).getImageLoaderOptions();
            initView(mRootView);
            initData();
            initListener();
        }
        return mRootView;
    }

    @Override
    public void initView(View view) {
        mRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        mLoadingBg = view.findViewById(R.id.loading_bg);
        mListView = (PullableListView) view.findViewById(R.id.pull_refresh_list);
        // The adapter shares mListDataList, so notifyDataSetChanged shows any change made to that
        // list.
        mAdapter = new AskTeachersListViewAdapter(context, mListDataList, options);
        mListView.setAdapter(mAdapter);
        mListView.setLoadmoreVisible(false);// 隐藏加载更多布局
    }

    private void initData() {
        try {
            JSONObject jsonParams = new JSONObject();
            // With org.json, putting a null value removes the key, so a missing filter is left out
            // of the request.
            jsonParams.put("degree", mTechersDegree);
            jsonParams.put("course", mCourseFlag);
            dataEvent = new JsonDataEvent(context, jsonParams, "teacher/list.json", new DataEvent.OnDataBack() {
                @Override
                public void onBack(DataEvent event) {
                    JSONObject json = (JSONObject) event.getData();
                    onRequestOver(json);
                    if (event.isRequestOK) {
                        onReceivedData(json);
                    } else {
                        baseActivity.onRequestError((JsonDataEvent) event);
                        // A failed request still ends the refresh animation, as failed.
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                }
            });
            // Posting the event sends the request; the reply comes back through onBack.
            EventBus.getDefault().post(dataEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AskTeacherInfoActivity.class);
                Bundle bundle = new Bundle();
                // The teacher is read from the clicked row's tag, so the adapter must tag each row
                // under R.id.ask_teacher_info.
                bundle.putSerializable("askTeacherObj", (AskTeacher) view.getTag(R.id.ask_teacher_info));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Marks the pull as a refresh so the reply replaces the rows and ends the
                // animation.
                mState = ILoadingLayout.State.REFRESHING;
                initData();
            }
        });
    }

    /**
     * Reloads the list for a new degree posted under this tag, replacing the current rows.
     */
    @Subscriber(tag = "techers_degree")
    public void onRequestUpdateList(String degree) {
        mState = ILoadingLayout.State.REFRESHING;
        mTechersDegree = degree;
        initData();
    }

    private void onReceivedData(JSONObject json) {
        try {
            // Only a refresh clears the rows; for example, the first load with mState null just
            // appends.
            if (mState == ILoadingLayout.State.REFRESHING) {
                mListDataList.clear();
            }
            LogUtils.getLogger(getClass()).e(json.toString());
            // A reply without a "content" array throws here; the catch skips the adapter update
            // and the end of the refresh.
            JSONArray list = json.getJSONArray("content");
            for (int i = 0; i < list.length(); i++) {
                Gson gson = new Gson();
                AskTeacher teacher = gson.fromJson(list.get(i).toString(), AskTeacher.class);
                setListData(teacher);
            }
            mAdapter.notifyDataSetChanged();
            // Ends the pull animation only for a refresh, as a success.
            if (mState == ILoadingLayout.State.REFRESHING) {
                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void setListData(AskTeacher teacher) {
        Map<String, Object> itemHashMap = new HashMap<>();
        itemHashMap.put("askTeacher", teacher);
        itemHashMap.put("state_button_click", setListDetailListener(teacher));
        mListDataList.add(itemHashMap);
    }

    /**
     * Each row gets its own listener closed over its teacher.
     */
    private View.OnClickListener setListDetailListener(final AskTeacher teacher) {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Branches are checked in order: a click on the teacher already in a CALL_OK or
                // CALL_START call reopens that session; any other teacher during such a call gets
                // a toast; an online state of "1" means the teacher is busy; otherwise a call is
                // requested. With callEnum still UN_KONW, the first two branches never match.
                if (teacher.getAccid().equals(callEnum.getCallAccount()) && (callEnum == CallEnum.CALL_OK
                        || callEnum == CallEnum.CALL_START)) {
                    SessionHelper.setSessionAvChatOnCallEstablished(new SessionAvChatOnCallEstablished() {
                        @Override
                        public void OnCallEstablished(Context con, View v) {
                            SessionHelper.setMessageP2PRootView(con, v);
                        }
                    });
                    SessionHelper.startP2PSession(getActivity(), teacher.getAccid(), AVChatType.UNKNOWN);
                } else if (!teacher.getAccid().equals(callEnum.getCallAccount()) && (callEnum == CallEnum.CALL_OK
                        || callEnum == CallEnum.CALL_START)) {
                    ToastHelper.showToast(context, "您正在进行答疑...");
                } else if ("1".equals(teacher.getOnlineState())) {
                    ToastHelper.showToast(context, "老师正在答疑中...");
                } else {
                    // Call results and reports use the teacher whose call is placed here.
                    mTeacher = teacher;
                    mToastDialog = DialogFactory.creatRequestDialog(context, "正在加呼叫...", true, false);
                    mToastDialog.show();
                    try {
                        JSONObject params = new JSONObject();
                        // Only the teacher's user id is sent; the accid is kept for the chat
                        // session.
                        params.put("teacherId", teacher.getUserId());
                        dataEvent = new JsonDataEvent(context);
                        dataEvent.setData(params);
                        dataEvent.setMethodEnum(DataEvent.MethodEnum.POST);
                        dataEvent.setUrl("answer/callTeacher.json");
                        dataEvent.setOnDataBack(new DataEvent.OnDataBack() {
                            @Override
                            public void onBack(DataEvent event) {
                                JSONObject json = (JSONObject) event.getData();
                                onRequestOver(json);
                                if (event.isRequestOK) {
                                    onReceivedTeacherState(json);
                                } else {
                                    baseActivity.onRequestError((JsonDataEvent) event);
                                }
                            }
                        });
                        EventBus.getDefault().post(dataEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void onReceivedTeacherState(JSONObject json) {
        try {
            if (mToastDialog != null) {
                mToastDialog.dismiss();
            }
            JSONObject content = json.getJSONObject("content");
            LogUtils.getLogger(getClass()).e(content.toString());
            // Result codes: 2 means the teacher is offline, 0 that the call may start, and 1 that
            // the balance is too low; any other value only dismisses the dialog.
            int teacherState = content.getInt("result");
            if (teacherState == 2) {
                ToastHelper.showToast(context, "当前老师已处于离线状态，请刷新老师列表重新选择");
            } else if (teacherState == 0) {
                SessionHelper.setSessionAvChatOnCallEstablished(new SessionAvChatOnCallEstablished() {
                    @Override
                    public void OnCallEstablished(Context con, View v) {
                        SessionHelper.setMessageP2PRootView(con, v);
                    }
                });
                // Starts an audio session with the teacher saved when the call was placed.
                SessionHelper.startP2PSession(getActivity(), mTeacher.getAccid(), AVChatType.AUDIO);
                // Records the call as started with this teacher and reloads the list, replacing
                // the rows so the new online states show.
                mState = ILoadingLayout.State.REFRESHING;
                callEnum = CallEnum.CALL_START;
                callEnum.setCallAccount(mTeacher.getAccid());
                initData();
            } else if (teacherState == 1) {
                ToastHelper.showToast(context, "您的余额不足，请先充值！");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores each call result and links it to mTeacher, so later row clicks can tell whether that
     * teacher is in an active call.
     */
    @Subscriber(tag = "call_result")
    private void onAvChatOver(CallEnum callEnum) {
        // Call results are ignored until a call has been placed.
        if (mTeacher != null) {
            this.callEnum = callEnum;
            this.callEnum.setCallAccount(mTeacher.getAccid());
            LogUtils.getLogger(getClass()).e("onAvChatOver");
            if (callEnum == CallEnum.MISS_CALL || callEnum == CallEnum.CALL_OVER) {
                // The call is reported to the server only when the call code is 2.
                if (callEnum.getCallCode() == 2) {
                    try {
                        mEndTime = new Date();
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("teacherId", mTeacher.getUserId());
                        // Both times are milliseconds since the epoch; for example, a CALL_OVER
                        // that arrives 90 seconds after CALL_OK sends an endTime 90000 larger than
                        // startTime.
                        jsonParams.put("startTime", mStartTime.getTime());
                        jsonParams.put("endTime", mEndTime.getTime());
                        dataEvent = new JsonDataEvent(context, DataEvent.MethodEnum.POST,
                                jsonParams, "answer/answerDone.json", new DataEvent.OnDataBack() {
                            @Override
                            public void onBack(DataEvent event) {
                                JSONObject json = (JSONObject) event.getData();
                                onRequestOver(json);
                                if (!event.isRequestOK) {
                                    baseActivity.onRequestError((JsonDataEvent) event);
                                }
                            }
                        });
                        EventBus.getDefault().post(dataEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (callEnum == CallEnum.CALL_OK) {
                // The start time is stamped when the call connects, and the report uses it as
                // startTime.
                mStartTime = new Date();
            }
        }
    }
}
