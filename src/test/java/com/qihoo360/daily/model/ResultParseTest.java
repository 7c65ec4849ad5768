/*
 * Parses a one-item news list answer with CommonUtils.parseResult and checks that the status, the
 * item's fields and its nested extnews list come through. The JSON mixes numbers and strings (v_t
 * and digg_type as numbers, cmt_cnt as a string), and each is read back in the form the getters
 * return.
 */
package com.qihoo360.daily.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo360.daily.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultParseTest {

    @Test
    public void aNewsListAnswerBecomesInfosWithTheirNestedNews() {
        String json = "{\"errno\":0,\"data\":[{\"tpcid\":\"t1\",\"v_t\":2,\"title\":\"T\",\"n_t\":\"2\","
                + "\"cmt_cnt\":\"7\",\"digg_type\":1,\"conhotwords\":\"w\","
                + "\"extnews\":[{\"title\":\"E\",\"url\":\"http://n/e\"}]}]}";

        // The result type is given only by the variable it is assigned to.
        Result<List<Info>> result = CommonUtils.parseResult(json);

        assertEquals(0, result.getStatus());
        Info info = result.getData().get(0);
        assertEquals("t1", info.getTpcid());
        assertEquals(2, info.getV_t());
        assertEquals("7", info.getCmt_cnt());
        assertEquals(1, info.getDigg_type());
        assertEquals("w", info.getConhotwords());
        assertTrue(info.isDailyInfo());
        assertEquals("http://n/e", info.getExtnews().get(0).getUrl());
    }
}
