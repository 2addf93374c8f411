/*
 * Shows a paged list of members from the fans-page endpoint, with pull-to-refresh and load-more on
 * scroll. Each request is built from the type and refId extras, the stored user token and the
 * current page. A pull, including the automatic one posted 100 ms after setup, calls refresh.
 * refresh resets paging and the list, then fetches page 1. Reaching the list end calls getData for
 * the next page. memberList, page and isLoadAll are shared by both paths, and the adapter wraps
 * the same memberList instance, so later fetches only need notifyDataSetChanged.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.TeamMemberLvAdapter;
import cn.britenor.android.sportx.app.MyApplication;
import cn.britenor.android.sportx.entity.Member;
import cn.britenor.android.sportx.result.MemberResult;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.http.HttpRequst;
import cn.britenor.android.sportx.utils.http.HttpResponHandler;
import cn.britenor.android.sportx.utils.http.ParamUtils;
import cn.britenor.android.sportx.utils.pre.PreUtils;
import cn.britenor.android.sportx.widget.ListLoadMore;
import cn.britenor.android.sportx.app.Urls;

import com.loopj.android.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_fensi)
public class FensiActivity extends BaseActivity {
    @ViewById
    PtrClassicFrameLayout rcfl_fensi;
    @ViewById
    ListLoadMore lv_member;

    /**
     * Supplied by the launching intent and sent unchanged with every request.
     */
    @Extra
    int type,refId;

    /**
     * Set in onSuccess when a page carried data, and cleared in onStart of each request.
     */
    private boolean flag=false;
    private TeamMemberLvAdapter teamMemberLvAdapter=null;
    /**
     * Created on the first refresh and then only cleared or appended in place, because the adapter
     * keeps this same instance.
     */
    private List<Member> memberList=null;
    /**
     * Next page to request. It starts at 1, is reset by refresh, and advances only after a code 0
     * response that is not the last page.
     */
    private int page=1;
    private View footView=null;
    /**
     * Once true, getData sends nothing until refresh clears it, so further scrolling to the end
     * does nothing.
     */
    private boolean isLoadAll=false;

    @AfterViews
    void init(){
        // Inflated once and reused: it is set as the load-more footer while pages remain and
        // removed on the last page.
        footView= getLayoutInflater().inflate(R.layout.load_more,null);
        initData();
    }

    private void initData() {
        lv_member.setListener(new ListLoadMore.Operation() {
            @Override
            public void loadMore() {
                getData();
            }
        });
        rcfl_fensi.setLastUpdateTimeRelateObject(this);
        rcfl_fensi.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list content can be pulled down, that is, when
                // it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        rcfl_fensi.setResistance(1.7f);
        rcfl_fensi.setRatioOfHeaderHeightToRefresh(1.2f);
        // Deferred by 100 ms, then autoRefresh drives onRefreshBegin, which performs the first
        // refresh and fetch.
        rcfl_fensi.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcfl_fensi.autoRefresh();
            }
        },100);
    }

    private void refresh() {
        // On the first call the list is only created, since page is already 1. Later calls go back
        // to page 1 and empty the list in place.
        if(memberList==null){
            memberList=new ArrayList<>();
        }else {
            page=1;
            memberList.clear();
        }

        isLoadAll=false;
        // Must run before getData, because onFinish calls notifyDataSetChanged on the adapter,
        // which stays null until this first call creates it.
        setFensiAdapter();
        getData();
    }

    @Click({R.id.ib_back, 2131558808})
    void click(View v){
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void getData() {
        if(!isLoadAll){
            String url= Urls.SERVER + "/api/sportfans/fansPage";
            RequestParams params= ParamUtils.getParams();
            params.put("token", PreUtils.getUser(this).getToken());
            params.put("type",type);
            params.put("refId",refId);
            params.put("page",page);
            HttpRequst.post(this, url, params, new HttpResponHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    flag=false;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        MemberResult memberResult= JSONUtils.getGson().fromJson(response, MemberResult.class);
                        if(memberResult.getCode()==0){
                            if(memberResult.getData()!=null){
                                memberList.addAll(memberResult.getData());
                                flag=true;
                            }
                            // Example: if the server reports curPage 3 of totalPage 3, the footer
                            // is removed and loading stops. If it reports page 1 of 3, the footer
                            // stays and page becomes 2.
                            if(memberResult.getCurPage()==memberResult.getTotalPage()){
                                lv_member.removeFooterView(footView);
                                isLoadAll=true;
                            }else {
                                lv_member.setLoadMoreView(footView);
                                page=page+1;
                            }
                        }else if(memberResult.getCode()==40001){
                            showExit();
                        }else {
                            ToastUtils.showShort(memberResult.getMsg());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    MyApplication.printError(throwable);
                }

                @Override
                public void onFinish() {
                    // Runs after either outcome, so the pull header and the load-more state are
                    // reset even when the request fails.
                    super.onFinish();
                    rcfl_fensi.refreshComplete();
                    lv_member.onRefreshComplete();
                    teamMemberLvAdapter.notifyDataSetChanged();
                    if(flag){

                    }
                }
            });
        }

    }

    private void setFensiAdapter() {
        if(teamMemberLvAdapter==null){
            // Built once, on the first refresh, over memberList. Later refreshes only notify,
            // because the list instance is kept.
            teamMemberLvAdapter=new TeamMemberLvAdapter(this,R.layout.lv_fensi_member_item,memberList);
            lv_member.setAdapter(teamMemberLvAdapter);
        }else {
            teamMemberLvAdapter.notifyDataSetChanged();
        }
    }

    @ItemClick(R.id.lv_member)
    void itemClick(int position){
        // position indexes memberList directly, and the tapped member's id is passed on as
        // otherUid.
        PersonDetailActivity_.intent(this).extra("otherUid",memberList.get(position).getId()).start();
    }
}
