/*
 * Checks that WSGetNotifications, run for a user id, posts that id over HTTPS and fills
 * Globals.MATCHS_NOTIFICATIONS from the JSON reply. The shadowed HTTP client records the request
 * and returns the reply that run sets, so each test sets a reply, runs the task to completion,
 * then checks the sent request and the shared list.
 */
package com.melvitec.chronball.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvitec.chronball.Globals;
import com.melvitec.chronball.dao.Match;

import java.sql.Date;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCloseableHttpClient.class)
public class WSGetNotificationsTest {

    @Before
    public void clear() {
        // The list is static shared state, so without this, matches from an earlier test would
        // inflate the sizes asserted later.
        Globals.MATCHS_NOTIFICATIONS.clear();
    }

    private static void run(String reply) throws Exception {
        ShadowCloseableHttpClient.reply = reply;
        // get() blocks until the task ends, so the assertions see its results.
        new WSGetNotifications().execute("42").get();
    }

    @Test
    public void eachPostedMatchIsAdded() throws Exception {
        run("{\"posts\":["
                + "{\"post\":{\"fkidUser1\":7,\"fkidUser2\":9,\"score\":\"02:01\",\"dateStart\":\"2026-12-01 10:30:00\","
                + "\"fkidUserTurn\":9,\"remainingTime\":\"00:01:20\",\"notify\":1}},"
                + "{\"post\":{\"fkidUser1\":3,\"fkidUser2\":4,\"score\":\"00:00\",\"dateStart\":\"2026-11-30\","
                + "\"fkidUserTurn\":3,\"remainingTime\":\"00:02:30\",\"notify\":0}}]}");

        assertEquals("https", ShadowCloseableHttpClient.host.getSchemeName());
        assertEquals("POST", ShadowCloseableHttpClient.request.getRequestLine().getMethod());
        String body = EntityUtils.toString(((HttpEntityEnclosingRequest) ShadowCloseableHttpClient.request).getEntity());
        // The id passed as "42" must be sent as a quoted string value, not a number.
        assertTrue(body.contains("\"fkidUserTurn\":\"42\""));

        assertEquals(2, Globals.MATCHS_NOTIFICATIONS.size());
        Match first = Globals.MATCHS_NOTIFICATIONS.get(0);
        assertEquals(7, first.getFkidUser1());
        assertEquals(9, first.getFkidUser2());
        assertEquals("02:01", first.getScore());
        // The expected date holds only the day, so the reply's 10:30:00 time part must not reach
        // the stored date.
        assertEquals(Date.valueOf("2026-12-01"), first.getDateStart());
        assertEquals(9, first.getFkidUserTurn());
        assertEquals("00:01:20", first.getRemainingTime());
        assertEquals(1, first.getNotify());
        Match second = Globals.MATCHS_NOTIFICATIONS.get(1);
        assertEquals(3, second.getFkidUser1());
        // A date with no time part must be accepted too.
        assertEquals(Date.valueOf("2026-11-30"), second.getDateStart());
        assertEquals(0, second.getNotify());
    }

    @Test
    public void unreadableReplyAddsNothing() throws Exception {
        // A non-JSON reply must neither make get() throw nor add any match.
        run("<html>Service unavailable</html>");
        assertEquals(0, Globals.MATCHS_NOTIFICATIONS.size());
    }
}
