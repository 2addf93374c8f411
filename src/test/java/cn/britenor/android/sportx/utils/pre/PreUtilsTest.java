/*
 * Saves a User through PreUtils and checks that each field reads back, along with the login flag.
 * clearUser then resets uid to -1, the token to empty and login to false, while hasSelectCategory
 * stays 1.
 */
package cn.britenor.android.sportx.utils.pre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.britenor.android.sportx.entity.User;

@RunWith(RobolectricTestRunner.class)
public class PreUtilsTest {

    @Test
    public void savedUserReadsBackFieldByFieldAndClearingKeepsTheSportChoice() {
        Context context = RuntimeEnvironment.getApplication();
        // The constructor order, as the getters confirm, is uid, sex, nickname, token, head URL,
        // mobile, hasSelectCategory and back URL.
        PreUtils.saveUser(context, new User(7, 1, "nick", "tok", "head", "13800000000", 1, "bg"));
        PreUtils.setLogin(context, true);

        User user = PreUtils.getUser(context);
        assertEquals(7, user.getUid());
        assertEquals(1, user.getSex());
        assertEquals("nick", user.getNickname());
        assertEquals("tok", user.getToken());
        assertEquals("head", user.getHeadUrl());
        assertEquals("13800000000", user.getMobile());
        assertEquals(1, user.getHasSelectCategory());
        assertEquals("bg", user.getBackUrl());
        assertTrue(PreUtils.isLogin(context));

        PreUtils.clearUser(context);
        user = PreUtils.getUser(context);
        assertEquals(-1, user.getUid());
        assertEquals("", user.getToken());
        // The sport choice survives clearUser, so a user who signs in again need not pick
        // categories anew.
        assertEquals(1, user.getHasSelectCategory());
        assertFalse(PreUtils.isLogin(context));
    }
}
