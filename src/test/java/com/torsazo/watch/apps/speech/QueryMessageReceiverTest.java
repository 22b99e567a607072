/*
 * Checks the watch-to-phone search relay end to end, and then the request body on its own. setUp
 * starts a SearchServer and publishes its URL under the ServerSettings.KEY system property.
 * tearDown clears that property before closing the server, so each test posts only to its own
 * server. The first test sends a keyword from a PeerNode installed on the app and waits for the
 * server to receive it. The second test builds the request with QaRequestFactory and only inspects
 * its JSON.
 */
package com.torsazo.watch.apps.speech;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.speech.onebox.QueryParam;
import com.torsazo.stubs.server.SearchServer;
import com.torsazo.wear.msgproxy.PeerNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.core.JsonUtils;
import app.core.QaRequestFactory;

/** The watch's search questions, relayed by the receiver App start registers on "/query". */
@RunWith(RobolectricTestRunner.class)
public class QueryMessageReceiverTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private SearchServer server;

  @Before
  public void setUp() throws Exception {
    server = new SearchServer();
    System.setProperty(ServerSettings.KEY, server.url());
  }

  @After
  public void tearDown() {
    System.clearProperty(ServerSettings.KEY);
    server.close();
  }

  @Test
  public void watchSearchIsPostedToTheSearchServerAsAHelpQuestion() throws Exception {
    PeerNode watch = PeerNode.install(app);
    watch.send("watch", "/query/search", "{\"keyword\":\"tide times\"}".getBytes(StandardCharsets.UTF_8));
    String question = server.awaitQuestion(10);
    assertNotNull(question);
    // The posted body is passed as the assertion message, so a failure prints what the server
    // actually got.
    assertTrue(question, question.contains("\"query\":\"tide times\""));
    assertTrue(question, question.contains("\"task\":\"help\""));
  }

  @Test
  public void aCallersMessageIdGoesOnTheQuestion() {
    QueryParam param = new QueryParam();
    param.keyword = "tide times";
    String body = JsonUtils.toJson(QaRequestFactory.create(app, param, "m7", "help"));
    assertTrue(body, body.contains("\"msgId\":\"m7\""));
  }
}
