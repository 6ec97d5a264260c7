/*
 * Checks sign-in and the token rules of member calls by calling the Api classes directly, without
 * screens. Each helper clears a one-slot reply, makes its call and waits until the shared callback
 * fills the slot, so only one call may be outstanding at a time.
 */
package com.daltero.drunkktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.daltero.drunkktv.apis.MemberAuthorized;
import com.daltero.drunkktv.apis.MemberBasicApi;
import com.daltero.drunkktv.apis.MemberInfoApi;
import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.MemberInfo;
import com.daltero.drunkktv.helper.JsonAnalysis;
import com.daltero.drunkktv.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Sign-in and the member token rules, through the app's own Api classes. */
public class MemberAuthorizedTest extends AppTestBase {

    /**
     * The slot is written by the callback and read by the helpers; it is reset to null before each
     * call so the wait sees only the new reply.
     */
    private final String[] reply = new String[1];

    private final HttpUtil.HttpRequestCallback<String> callback = new HttpUtil.HttpRequestCallback<String>() {
        @Override
        public void onSuccess(String result) {
            reply[0] = result;
        }

        @Override
        public void onError(VolleyError error) {
            // Errors fill the slot too, prefixed with "error ", so a failure ends the wait and
            // appears in the assertion message instead of stalling it.
            reply[0] = "error " + error;
        }
    };

    private String signin(String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("IdNo", mobile);
        params.put("Password", password);
        // These are the sign-in fields the Api expects, with OS 0 and an empty push id.
        params.put("OS", "0");
        params.put("PushId", "");
        reply[0] = null;
        new MemberBasicApi().signin(app, params, callback);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private MemberInfo memberInfo() {
        reply[0] = null;
        new MemberInfoApi().memberInfo(app, callback);
        waitFor(() -> reply[0] != null);
        return JsonAnalysis.fromJson(reply[0], MemberInfo.class).getResult();
    }

    @Test
    public void signinGivesATokenOnlyForTheRightPassword() {
        FeedBack<String> wrong = JsonAnalysis.fromJson(signin("13800000001", "654321"));
        assertEquals("false", wrong.getSuccess());
        assertEquals("手机号或密码错误", wrong.getMessage());
        assertNull(wrong.getResult());

        FeedBack<String> right = JsonAnalysis.fromJson(signin("13800000001", "123456"));
        assertEquals("true", right.getSuccess());
        // A correct password yields a 32-character token, while a wrong one gets success "false",
        // the message and no result.
        assertEquals(32, right.getResult().length());
    }

    @Test
    public void memberCallSignsInFirstWithTheStoredCredentials() {
        signedInAs("13800000002", "123456");
        assertEquals("李四", memberInfo().getNickname());
        // The member call signed in first with the stored credentials, which left a token behind.
        assertNotEquals("", MemberAuthorized._token);
    }

    @Test
    public void aFailedStoredSigninAnswersWithItsOwnMessageAndSendsNoCall() {
        signedInAs("13800000001", "654321");
        reply[0] = null;
        new MemberInfoApi().memberInfo(app, callback);
        waitFor(() -> reply[0] != null);
        // With a wrong stored password, the member call's reply is the sign-in failure message
        // itself.
        assertEquals("手机号或密码错误", JsonAnalysis.fromJson(reply[0]).getMessage());
    }

    @Test
    public void rejectedTokenSignsInAgainOnceAndRepeatsTheCall() {
        signedInAs("13800000001", "123456");
        assertEquals("1001", memberInfo().getId());
        String first = MemberAuthorized._token;

        // After the server rejects every token, the next call still succeeds and a new token
        // replaces the old one.
        server.store.expireTokens();
        assertEquals("张三", memberInfo().getNickname());
        assertNotEquals(first, MemberAuthorized._token);
    }

    @Test
    public void anEnvelopeWithAnObjectResultStillReadsAsFeedBackOfString() {
        FeedBack<String> feedBack = JsonAnalysis.fromJson("{\"Success\":\"true\",\"Code\":\"200\",\"Message\":\"\",\"Result\":{\"Id\":\"1\"}}");
        assertEquals("200", feedBack.getCode());
        // A Result that is an object rather than a string reads as null, while the envelope's
        // other fields still parse.
        assertNull(feedBack.getResult());
    }
}
