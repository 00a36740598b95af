/*
 * Checks that ParseXmlService.parseXml turns an XML stream into a map from each group element's
 * tag to a map of its type entries, keyed by each entry's name attribute and holding its text.
 */
package com.mineren.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Robolectric supplies the Android framework classes on the plain JVM for this test.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseXmlServiceTest {

    /** Each element holding "type" children becomes a map of their name attribute to their text. */
    @Test
    public void parsesGroupsOfTypes() throws Exception {
        // The two groups keep their entries apart, so version appears only under update.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
                + "<sex><type name=\"1\">男</type><type name=\"2\">女</type></sex>"
                + "<update><type name=\"version\">2</type></update></root>";
        Map<String, Map<String, String>> parsed = new ParseXmlService()
                .parseXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Map<String, String> sex = new HashMap<>();
        sex.put("1", "男");
        sex.put("2", "女");
        // Map equality also fails if the sex group holds any extra key.
        assertEquals(sex, parsed.get("sex"));
        assertEquals("2", parsed.get("update").get("version"));
    }
}
