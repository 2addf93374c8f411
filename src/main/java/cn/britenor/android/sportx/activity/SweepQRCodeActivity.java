package cn.britenor.android.sportx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.activity.base.BaseActivity;
import cn.britenor.android.sportx.utils.ToastUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

import java.io.InputStream;

/**
 * 扫一扫: reads a QR code that TwoCodePicActivity made ({"id":..,"type":..}) from a picture and
 * opens that match (0), league (1), person (2), team (3) or club (4).
 */
@EActivity(R.layout.activity_sweep_qrcode)
public class SweepQRCodeActivity extends BaseActivity {

    @Click({R.id.ib_back, R.id.tv_album})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_album:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
        }
    }

    @OnActivityResult(1)
    void onPicked(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (open(decode(data.getData()))) {
                finish();
            } else {
                ToastUtils.showShort("无法识别该二维码");
            }
        }
    }

    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean open(String text) {
        int id, type;
        try {
            JsonObject code = new JsonParser().parse(text).getAsJsonObject();
            id = code.get("id").getAsInt();
            type = code.get("type").getAsInt();
        } catch (Exception e) {
            return false;
        }
        switch (type) {
            case 0:
                MatchDetailActivity_.intent(this).extra("sportGameId", id).start();
                return true;
            case 1:
                LeagueDetailActivity_.intent(this).extra("leagueId", id).start();
                return true;
            case 2:
                PersonDetailActivity_.intent(this).extra("otherUid", id).start();
                return true;
            case 3:
                TeamDetailActivity_.intent(this).extra("teamId", id).start();
                return true;
            case 4:
                ClubDetailActivity_.intent(this).extra("clubId", id).start();
                return true;
        }
        return false;
    }
}
