/*
 * Form view for teaching details. The years are typed in, the school stage and subject are picked
 * from list dialogs, and the region comes from a province and city dialog. Every choice is
 * collected in mDatas. The next button checks years, stage, subject and region in that order. It
 * then builds a JSON body, turning the stage and subject texts into fixed codes, and posts it as
 * an "improve.json" POST through EventBus. A reply with code "0" and result true posts the
 * STEP_SIX value under the tag "replace_view".
 */
package com.mineren.view.authentication;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.mineren.R;
import com.mineren.activity.BaseActivity;
import com.mineren.common.typeenum.AuthenticationStepEnum;
import com.mineren.impl.DataEvent;
import com.mineren.impl.JsonDataEvent;
import com.mineren.util.DialogFactory;
import com.mineren.util.ToastHelper;
import com.mineren.util.city.CityPicker;
import com.mineren.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class AuthenticationTeachingInformation extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Each triangle icon opens the same dialog as the field beside it, because both ids share a
	 * case in onClick.
	 */
	private EditText mTeachYears, mTeachDegree, mTeachCourse, mTeachArea;
	private ImageView mTeachDegreeTr, mTeachCourseTr, mTeachAreaTr;
	private FancyButton mNext;
	/**
	 * Keys are years, degree, course, address, province, city and district. degree and course hold
	 * the picked texts. The next button checks for degree, course and address.
	 */
	private HashMap<String, Object> mDatas;
	private Context mContext;
	/**
	 * Holds the dialog opened most recently. The area confirm callback dismisses it through this
	 * field, so it must be assigned before a confirm can arrive.
	 */
	private DialogPlus mDialogPlus;
	/**
	 * The request built on the latest submit. Each tap on next replaces it.
	 */
	public JsonDataEvent dataEvent;
	/**
	 * Progress dialog shown while a submit is in flight. Both the success path and the failure
	 * path dismiss it.
	 */
	public Dialog mToastDialog;

	/**
	 * Inflation must come before initView, whose lookups need the inflated children. mDatas must
	 * exist before initListener, whose callbacks write into it.
	 */
	public AuthenticationTeachingInformation(Context context) {
		super(context);
		this.mContext = context;
		View view = View.inflate(context, R.layout.authentication_teach_subject, this);
		mDatas = new HashMap<String, Object>();
		initView(view);
		initListener();
	}

	/**
	 * Every lookup depends on ids in authentication_teach_subject. A view of a different type
	 * makes its cast fail while the view is being built.
	 */
	public void initView(View view) {
		mTeachYears = (EditText) view.findViewById(R.id.teach_years);
		mTeachDegree = (EditText) view.findViewById(R.id.teach_degree);
		mTeachDegreeTr = (ImageView) view
				.findViewById(R.id.teach_degree_triangle);
		mTeachCourse = (EditText) view.findViewById(R.id.teach_course);
		mTeachCourseTr = (ImageView) view
				.findViewById(R.id.teach_course_triangle);
		mTeachArea = (EditText) view.findViewById(R.id.teach_area);
		mTeachAreaTr = (ImageView) view.findViewById(R.id.teach_area_triangle);
		mNext = (FancyButton) view.findViewById(R.id.upload_subject_next);
	}

	/**
	 * All seven clickable views route to this class's onClick, which picks an action by view id.
	 */
	private void initListener() {
		mTeachDegree.setOnClickListener(this);
		mTeachDegreeTr.setOnClickListener(this);
		mTeachCourse.setOnClickListener(this);
		mTeachCourseTr.setOnClickListener(this);
		mTeachArea.setOnClickListener(this);
		mTeachAreaTr.setOnClickListener(this);
		mNext.setOnClickListener(this);
		// The teaching years are recorded when the field loses focus, and again when next is tapped
		mTeachYears.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Years is stored as the Editable itself when focus leaves the field.
				if (!mTeachYears.hasFocus()) {
					mDatas.put("years", mTeachYears.getText());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teach_degree:
		case R.id.teach_degree_triangle:
			// Three entries in the shape the list dialog takes: an icon of 0 and an item_text
			// holding a string resource id, not text. The click handler reads that id back as an
			// Integer.
			List<Map<String, Object>> degreeList = new ArrayList<Map<String, Object>>();
			Map<String, Object> degreeMap = new HashMap<String, Object>();
			degreeMap.put("item_icon", 0);
			degreeMap.put("item_text", R.string.primary);
			degreeList.add(degreeMap);
			Map<String, Object> degreeMap1 = new HashMap<String, Object>();
			degreeMap1.put("item_icon", 0);
			degreeMap1.put("item_text", R.string.middle_school);
			degreeList.add(degreeMap1);
			Map<String, Object> degreeMap2 = new HashMap<String, Object>();
			degreeMap2.put("item_icon", 0);
			degreeMap2.put("item_text", R.string.high_school);
			degreeList.add(degreeMap2);
			mDialogPlus = DialogFactory.showListDialog(mContext, degreeList,
					"选择任课时段", new OnItemClickListener() {
						@Override
						public void onItemClick(DialogPlus dialog, Object item,
								View view, int position) {
							// A null item leaves the dialog open and the stored stage as it was.
							if (item != null) {
								@SuppressWarnings("unchecked")
								Map<String, Object> map = (Map<String, Object>) item;
								// setText with an int treats it as a resource id and shows the
								// matching string.
								mTeachDegree.setText((Integer) map
										.get("item_text"));
								// Stores the displayed text, which getDegree maps to its code.
								mDatas.put("degree",
												getCourseString((Integer) map.get("item_text")));
								dialog.dismiss();
							}
						}
					});
			mDialogPlus.show();
			break;
		case R.id.teach_course:
		case R.id.teach_course_triangle:
			// Eight subject entries in the same shape. Their order is the order the dialog shows
			// them.
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item_icon", 0);
			map.put("item_text", R.string.chinese);
			list.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("item_icon", 0);
			map1.put("item_text", R.string.math);
			list.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("item_icon", 0);
			map2.put("item_text", R.string.english);
			list.add(map2);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("item_icon", 0);
			map3.put("item_text", R.string.physical);
			list.add(map3);
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("item_icon", 0);
			map4.put("item_text", R.string.biology);
			list.add(map4);
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("item_icon", 0);
			map5.put("item_text", R.string.chemistry);
			list.add(map5);
			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put("item_icon", 0);
			map6.put("item_text", R.string.geography);
			list.add(map6);
			Map<String, Object> map7 = new HashMap<String, Object>();
			map7.put("item_icon", 0);
			map7.put("item_text", R.string.science);
			list.add(map7);
			mDialogPlus = DialogFactory.showListDialog(mContext, list,
					"选择任课科目", new OnItemClickListener() {
						@Override
						public void onItemClick(DialogPlus dialog, Object item,
								View view, int position) {
							if (item != null) {
								@SuppressWarnings("unchecked")
								Map<String, Object> map = (Map<String, Object>) item;
								mTeachCourse.setText((Integer) map
										.get("item_text"));
								// Stores the displayed text, which getCourse maps to its code.
								mDatas.put("course",
												getCourseString((Integer) map.get("item_text")));
								dialog.dismiss();
							}
						}
					});
			mDialogPlus.show();
			break;
		case R.id.teach_area:
		case R.id.teach_area_triangle:
			// On confirm, it stores the picker's display string as address, plus the raw province,
			// city and district values, and closes the dialog.
			mDialogPlus = DialogFactory.showChooseProvinceDialog(this.mContext,
					"选择所在区域", new DialogFactory.OnCityConfirmListener() {
						@Override
						public void onCityConfirm(CityPicker mCityPicker) {
							mTeachArea
									.setText(mCityPicker.getCity_string());
							mDatas.put("address", mCityPicker.getCity_string());
							// The city code is only logged. It does not go into mDatas or the
							// request.
							if(mCityPicker.getCity_code_string()==null){
								Log.e("onCityConfirm", "");
							}else{
								Log.e("onCityConfirm", mCityPicker.getCity_code_string());
							}
							// A null here still creates the key, but JSONObject.put with a null
							// value drops that key from the body.
							mDatas.put("province", mCityPicker.getProvince());
							mDatas.put("city", mCityPicker.getSelectCity());
							mDatas.put("district", mCityPicker.getCouny());
							// The dismiss goes through the field, which still points to this
							// dialog unless another one was opened after it.
							mDialogPlus.dismiss();
						}
					});
			mDialogPlus.show();
			break;
		case R.id.upload_subject_next:
			// isEmpty is true for an empty field. A field holding only spaces passes this check.
			if (TextUtils.isEmpty(mTeachYears.getText())) {
				ToastHelper.showToast(getContext(), "教龄不能为空");
				// Setting the field focusable in both modes lets requestFocus put the cursor back
				// into it.
				mTeachYears.setFocusable(true);
				mTeachYears.setFocusableInTouchMode(true);
				mTeachYears.requestFocus();
			} else {
				// The cursor may still be in the years field: take what it holds now.
				mDatas.put("years", mTeachYears.getText());
				// Only the first missing value gets a toast. Nothing is sent until stage, subject
				// and address are all present.
				if (!mDatas.containsKey("degree")) {
					ToastHelper.showToast(getContext(), "任课时段不能为空");
				} else {
					if (!mDatas.containsKey("course")) {
						ToastHelper.showToast(getContext(), "任课科目不能为空");
					} else {
						if (!mDatas.containsKey("address")) {
							ToastHelper.showToast(getContext(), "所在地区不能为空");
						} else {
								try {
									JSONObject data = new JSONObject();
									// years, degree, course and address are certain to be present
									// here because of the checks above.
									if (mDatas.containsKey("years")) {
										// The value is the field's Editable, not a parsed number.
										data.put("years", mDatas.get("years"));
									}
									if (mDatas.containsKey("degree")) {
										// Stage text becomes a code. For example, the
										// middle_school text gives "JUNIOR".
										data.put("degree",
												getDegree(mDatas.get("degree")));
									}
									if (mDatas.containsKey("course")) {
										data.put("course",
												getCourse(mDatas.get("course")));
									}
									if (mDatas.containsKey("address")) {
										data.put("address",
												mDatas.get("address"));
									}
									if (mDatas.containsKey("province")) {
										data.put("province",
												mDatas.get("province"));
									}
									if (mDatas.containsKey("city")) {
										data.put("city",
												mDatas.get("city"));
									}
									if (mDatas.containsKey("district")) {
										data.put("district",
												mDatas.get("district"));
									}
									// onReceivedData, or a failed request, dismisses this progress
									// dialog.
									mToastDialog = DialogFactory.creatRequestDialog(
											mContext, "正在提交数据...", true, false);
									mToastDialog.show();
									dataEvent = new JsonDataEvent(mContext,
											DataEvent.MethodEnum.POST, data,
											"improve.json", new DataEvent.OnDataBack() {
												@Override
												public void onBack(DataEvent event) {
													if (event.isRequestOK) {
														onReceivedData((JSONObject) event
																.getData());
													} else {
														// A failure closes the progress dialog and passes
														// the event to BaseActivity, so the context must be
														// a BaseActivity, or the cast throws.
														mToastDialog.dismiss();
														((BaseActivity) mContext)
																.onRequestError((JsonDataEvent) event);
													}
												}
											});
									EventBus.getDefault().post(dataEvent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			break;
		default:
			break;
		}
	}

	/**
	 * Compares the stored text with each subject's resource string, in order. For example, the
	 * text of R.string.physical gives "PHYSICS", and text matching none of the eight gives
	 * "OTHER".
	 */
	private String getCourse(Object obj) {
		return getCourseString(R.string.chinese).equals(obj) ? "CHINESE"
				: getCourseString(R.string.math).equals(obj) ? "MATH"
						: getCourseString(R.string.english).equals(obj) ? "ENGLISH"
								: getCourseString(R.string.physical)
										.equals(obj) ? "PHYSICS"
										: getCourseString(R.string.biology)
												.equals(obj) ? "BIOLOGY"
												: getCourseString(
														R.string.chemistry)
														.equals(obj) ? "CHEMISTRY"
														: getCourseString(
																R.string.geography)
																.equals(obj) ? "GEOGRAPHY"
																: getCourseString(
																		R.string.science)
																		.equals(obj) ? "SCIENCE"
																		: "OTHER";
	}

	/**
	 * The primary text gives "PRIMARY", middle_school gives "JUNIOR", high_school gives "SENIOR",
	 * and any other value also gives "PRIMARY".
	 */
	private String getDegree(Object obj) {
		return getCourseString(R.string.primary).equals(obj) ? "PRIMARY"
				: getCourseString(R.string.middle_school).equals(obj) ? "JUNIOR"
						: getCourseString(R.string.high_school).equals(obj) ? "SENIOR"
								: "PRIMARY";
	}

	/**
	 * Resolves a resource id to its text. Both stage and subject strings go through it, for
	 * display storage and for the code lookups.
	 */
	private String getCourseString(int resid) {
		return getResources().getString(resid);
	}
	
	/**
	 * The progress dialog closes first, whatever the reply holds. Only code "0" with result true
	 * gives a toast and moves to the next step. Any other reply is silent, and a malformed reply
	 * is only printed.
	 */
	private void onReceivedData(JSONObject json) {
		if(mToastDialog != null){
			mToastDialog.dismiss();
		}
		try {
			if ("0".equals(json.getString("code"))) {
				JSONObject item = json.getJSONObject("content");
				if (item.getBoolean("result")) {
					ToastHelper.showToast(mContext, "提交成功");
					// simple EventBus post with a tag: only subscribers registered for
					// "replace_view" with a matching parameter type receive the STEP_SIX value.
					EventBus.getDefault().post(AuthenticationStepEnum.STEP_SIX.getValue(), "replace_view");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
