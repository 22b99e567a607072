package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.assistant.engine.AssistantException;

import org.junit.Test;

/** Assistant skills: semantic action dispatch and the skill replies' checks. */
public class AssistantSkillsTest {

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static void assertRejected(Runnable parse, String message) {
        try {
            parse.run();
            fail("expected " + message);
        } catch (AssistantException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void actionTypesAndControlPairsMapToTheirActions() {
        assertTrue(ActionFactory.createAction("com.torsazo.semantic.action.ALARM.SET", null) instanceof AlarmSetAction);
        assertEquals("com.torsazo.semantic.action.MUSIC.PAUSE",
                ActionFactory.createAction("com.torsazo.semantic.action.MUSIC.PAUSE", null).getActionType());
        assertTrue(ActionFactory.createAction("com.torsazo.semantic.action.CONTROL",
                json("{\"object\":\"wifi\",\"action\":\"turn_on\"}")) instanceof ToggleAction);
        assertTrue(ActionFactory.createAction("com.torsazo.semantic.action.CONTROL",
                json("{\"object\":\"wifi\",\"action\":\"explode\"}")) instanceof UnknownAction);
        assertTrue(ActionFactory.createAction("com.torsazo.semantic.action.CONTROL", null) instanceof GenericAction);
        try {
            ActionFactory.createAction("no.such.action", null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("unknown client action [no.such.action]", e.getMessage());
        }
    }

    @Test
    public void baikeCardNeedsTitleIntroductionAndPageAfterKeyCopies() {
        BaikeOnePlugin ok = new BaikeOnePlugin(json(
                "{\"nameZh\":\"长城\",\"introduction\":\"古代防御工程\",\"webPageUrl\":\"https://baike.example/x\",\"namecard\":\"c\"}"));
        assertEquals("长城", ok.parse().getName());
        assertEquals("c", ok.params.get("details").getAsString());
        assertRejected(() -> new BaikeOnePlugin(json("{\"nameZh\":\"长城\"}")).parse(), "no [introduction]");
    }

    @Test
    public void gameScoreLotteryAndMessageRepliesAreChecked() {
        String score = "{\"err_code\":0,\"data\":{\"teamGroup\":\"A\",\"teamLogo\":\"l\",\"teamName\":\"n\",\"scoreUrl\":\"u\",\"teamScore\":3}}";
        assertEquals("n", new GameScoreThree(new JsonObject()).parse(score).getTeamName());
        assertRejected(() -> new GameScoreThree(new JsonObject()).parse("{\"err_code\":0,\"data\":{\"teamGroup\":\"A\"}}"), "no [TeamLogo]");
        assertRejected(() -> new GameScoreThree(new JsonObject()).parse("{\"err_code\":0}"), "no [data]");
        assertRejected(() -> new LotteryOneRequest(new JsonObject()).parse("{\"err_code\":0,\"data\":{\"name\":\"x\"}}"), "no [numbers]");
        assertRejected(() -> new MessageMachinePlugin(new JsonObject()).parse("{\"err_code\":5,\"err_msg\":\"busy\"}"), "error 5: busy");
    }
}
