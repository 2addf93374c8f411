/*
 * Lets the user pick roles from a preset list, optionally after some free text, and returns the
 * combined text to the calling screen. init turns each entry of the string array into a Role shown
 * by RoleLvAdapter. Item clicks flip a Role's chosen flag. Save joins the typed text with the
 * chosen names and hands the string back with result code 26.
 */
package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.adapter.RoleLvAdapter;
import cn.britenor.android.sportx.entity.Role;
import cn.britenor.android.sportx.utils.ToastUtils;
import cn.britenor.android.sportx.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_choose_role)
public class ChooseRoleActivity extends BaseActivity {

    @ViewById
    EditText et_role;
    @ViewById
    ListView lv_role;

    @StringArrayRes
    String[] role_list;

    private RoleLvAdapter hobbyAdapter = null;
    private List<Role> roleList = null;


    @AfterViews
    void init() {

        // One Role per entry of role_list, in array order, so the position passed to itemClick
        // indexes the same Role the row shows.
        roleList = new ArrayList<>();
        for (int i = 0; i < role_list.length; i++) {
            Role role = new Role(role_list[i]);
            roleList.add(role);
        }

        hobbyAdapter = new RoleLvAdapter(this, R.layout.lv_role_item, roleList);
        lv_role.setAdapter(hobbyAdapter);
    }

    @Click({R.id.ib_back, R.id.ib_save})
    void click(View view) {

        switch (view.getId()) {

            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_save:
                // The typed text comes first and each chosen name is appended after a single
                // space, e.g. typed "X" with "A" and "C" chosen gives "X A C".
                String roleStr = ViewUtils.getText(et_role);
                for (int i = 0; i < roleList.size(); i++) {
                    Role role = roleList.get(i);

                    if (role.isChoose()) {
                        roleStr += " " + role.getName();
                    }
                }

                // isEmpty only catches a zero-length string, so the toast shows only when nothing
                // was typed and nothing was chosen, since any chosen role adds at least a space.
                if (StringUtils.isEmpty(roleStr)) {
                    ToastUtils.showShort(R.string.please_or_choose_your_role);
                    break;
                }

                Intent mIntent = new Intent();
                mIntent.putExtra("role", roleStr);
                // The caller receives result code 26 with the joined text under the "role" extra.
                setResult(26, mIntent);
                finish();
                break;
        }
    }

    @ItemClick(R.id.lv_role)
    void itemClick(int position) {

        // Toggles rather than sets, so a second tap unselects the role, and the adapter is told so
        // the row redraws.
        Role role = roleList.get(position);
        role.setIsChoose(!role.isChoose());

        hobbyAdapter.notifyDataSetChanged();
    }
}
