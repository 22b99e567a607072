/*
 * ActionParser turns the offline recognizer's JSON, in which param is itself a JSON string, into a
 * JSONObject holding an ActionCodeType code, the param and the query. CallQuery then builds the
 * phone payload from those parts. A contact is set up through ContactManagerTest and cleared after
 * each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.recognizer.jni.ActionCodeType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsing of the offline grammar recognizer's output into code, param and query. */
@RunWith(RobolectricTestRunner.class)
public class OfflineResultParserTest {

    @After
    public void tearDown() {
        // phoneNumbers is static, so it is cleared here to keep a contact from reaching other
        // tests.
        ContactsManager.phoneNumbers.clear();
    }

    @Test
    public void callOfAKnownNumberBecomesCallNumAndCallQueryCarriesIt() throws Exception {
        // Registers a contact whose number is 10086, so the NAME in the call below matches a known
        // number.
        ContactManagerTest.startAppWithContact(5, "Service Line", "10086");
        JSONObject out = new ActionParser().parse(
                "{\"action\":\"CALL\",\"query\":\"打给10086\",\"param\":\"{\\\"NAME\\\":\\\"10086\\\"}\"}");
        // A CALL whose NAME is a known number becomes CALL_NUM.
        assertEquals(ActionCodeType.CALL_NUM, out.get("code"));
        CallQuery query = new CallQuery((ActionCodeType) out.get("code"), out.getString("param"), out.getString("query"));
        assertEquals("10086", query.phoneNumber);
        // The phone number is serialized as number::number.
        assertEquals("{\"phoneNumber\":\"10086::10086\"}", query.toJsonObject().toString());
    }

    @Test
    public void missingParamIsGarbageAndEmptyOrBrokenInputIsNull() {
        JSONObject out = new ActionParser().parse("{\"action\":\"CALL\",\"query\":\"打电话\"}");
        // A CALL with no param is classed as GARBAGE rather than null.
        assertEquals(ActionCodeType.GARBAGE, out.get("code"));
        // Empty input and input that is not valid JSON both give null.
        assertNull(new ActionParser().parse(""));
        assertNull(new ActionParser().parse("{not json"));
    }

    @Test
    public void anUnknownActionWithAParamHasNoCode() {
        JSONObject out = new ActionParser().parse(
                "{\"action\":\"DANCE\",\"query\":\"跳个舞\",\"param\":\"{\\\"NAME\\\":\\\"张三\\\"}\"}");
        // An action outside the known set gives no code, but the query is still kept.
        assertNull(out.get("code"));
        assertEquals("跳个舞", out.getString("query"));
    }

    @Test(expected = RuntimeException.class)
    public void callQueryRejectsOtherActions() {
        // A CallQuery built for any action other than a call throws.
        new CallQuery(ActionCodeType.OPEN_APP, "微信");
    }
}
