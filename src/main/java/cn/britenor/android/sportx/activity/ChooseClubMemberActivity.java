/*
 * Loads the members of the club given by clubId from the server, lists them, lets the user tap one
 * and returns that member's id and nickname to the caller. init() creates the empty list and
 * starts the request. The response handler fills memberList and sets flag, and onFinish builds the
 * adapter only when flag is true. Taps record the tapped row as the pick, and the save button
 * either returns the pick under result code 37 or refuses while no row has been tapped.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.TeamMemberLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.result.MemberResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ProgressDialogUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_choose_team_member)
public class ChooseClubMemberActivity extends BaseActivity {

	@Extra
	int clubId;

	@ViewById
	ListView lv_member;
	@ViewById
	TextView tv_title;
	
	/**
	 * Cleared in onStart, set by onSuccess only on a code-0 response, and read in onFinish to
	 * decide whether to attach the adapter.
	 */
	private boolean flag = false;
	
	private TeamMemberLvAdapter teamMemberLvAdapter = null;
	private List<Member> memberList = null;
	
	/**
	 * -1 means no row has been tapped yet; the save button checks for this value before returning
	 * anything.
	 */
	private int memberId = -1;
	private String memberName = "";
	
	@AfterViews
	void init(){
		// Created before getData() so that onSuccess always has a list to append to.
		memberList = new ArrayList<Member>();	
		
		tv_title.setText("更换会长");
		getData();
	}
	
	@Click({R.id.ib_back,R.id.ib_save})
	void click(View view){
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_save:
			// memberId stays -1 until itemClick runs, so saving without tapping a row only shows a
			// toast and keeps the screen open.
			if (memberId == -1) {
				ToastUtils.showShort("请选择会长");
				return;
			}
			Intent data =new Intent();
			data.putExtra("memberId", memberId);
			data.putExtra("memberName", memberName);
			// The caller must match result code 37 to read the memberId and memberName extras.
			setResult(37, data);
			finish();
			break;
		}
	}
	
	/**
	 * 获取社团成员列表
	 */
	private void getData() {
		String url = Urls.SERVER + "/api/sportclub/sportClubMemberPage";
		RequestParams params = ParamUtils.getParams();
		params.put("token", PreUtils.getUser(this).getToken());
		params.put("clubId", clubId);
		// The handler's callbacks run as onStart, then onSuccess or onFailure, then onFinish, so
		// the list is attached only after the progress dialog is dismissed.
		HttpRequst.post(this, url, params, new HttpResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				flag = false;
				ProgressDialogUtils.showProgress(ChooseClubMemberActivity.this,"正在加载数据");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try{
					MemberResult memberResult = JSONUtils.getGson().fromJson(responseBody,MemberResult.class);
					// Code 0 appends the returned members. Code 40001 goes to showExit() from the
					// base activity, and any other code shows the server's msg in a toast.
					if(memberResult.getCode()==0){
						memberList.addAll(memberResult.getData());
						flag = true;
					}else{
						if(memberResult.getCode() == 40001){
	                		showExit();
	                	}else{
	                		ToastUtils.showShort(memberResult.getMsg());
	                	}
					}
				}catch(Exception e){
					// A body that fails to parse is only printed, so flag stays false and no list
					// is attached.
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				MyApplication.printError(error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				ProgressDialogUtils.dismissProgress();
				if(flag){
					teamMemberLvAdapter = new TeamMemberLvAdapter(ChooseClubMemberActivity.this, R.layout.lv_team_member_item, memberList);
					lv_member.setAdapter(teamMemberLvAdapter);
				}
			}
		});
	}
	
	
	
	@ItemClick(R.id.lv_member)
	void itemClick(int position){
		// The pick always follows the most recently tapped row, whether that tap set or cleared
		// its mark. The adapter is then refreshed so the new mark shows.
		Member member = memberList.get(position);
		boolean isChoose = member.isChoose();
		member.setIsChoose(!isChoose);
		memberId = member.getId();
		memberName = member.getNickname();
		teamMemberLvAdapter.notifyDataSetChanged();
	}
}
