/*
 * Draws a QR code for an id and type passed as extras and shows the given title above it.
 */
package cn.britenor.android.sportx.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.entity.QRCode;
import cn.britenor.android.sportx.utils.JSONUtils;
import cn.britenor.android.sportx.utils.TwoCodeUtils;
import cn.britenor.android.sportx.utils.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.me_invite_code)
public class TwoCodePicActivity extends BaseActivity {


    @ViewById
    ImageView sdv_two_code;

    @ViewById
    TextView tv_title;

    /**
     * -1 means no id was passed; then no code is drawn, but the title still shows.
     */
    @Extra
    int id = -1;

    @Extra
    int type = -1;


    @Extra
    String title;

    @AfterViews
    void init(){
        if(id != -1){
            // The id and type are wrapped in a QRCode, serialized to JSON, and that JSON text is
            // what the bitmap encodes.
            QRCode qrCode = new QRCode(id, type);
            sdv_two_code.setImageBitmap(TwoCodeUtils.createImage(JSONUtils.object2Json(qrCode)));
        }

        ViewUtils.setText(tv_title,title);
    }

    @Click(R.id.ib_back)
    void click(View v){
        switch (v.getId()){
            case R.id.ib_back:
                this.finish();
                break;
        }
    }
}
