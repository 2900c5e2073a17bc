/*
 * Checks that AccordionIconParser maps the expandIconUrl and collapseIconUrl JSON keys to the
 * matching AccordionIcons getters, and that a key absent from the JSON leaves its getter null.
 */
package com.calvafen.mobile.consumer.views.accordionview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AccordionIconParserTest {

    @Test
    public void parsesEachIconUnderItsOwnName() {
        AccordionIcons icons = new AccordionIconParser()
                .parseIcons("{\"expandIconUrl\":\"http://x/plus.png\",\"collapseIconUrl\":\"http://x/minus.png\"}");
        assertEquals("http://x/plus.png", icons.getExpandIconUrl());
        assertEquals("http://x/minus.png", icons.getCollapseIconUrl());
    }

    @Test
    public void missingKeyLeavesThatIconNull() {
        // Only the expand key is given, so the collapse getter must return null.
        AccordionIcons icons = new AccordionIconParser().parseIcons("{\"expandIconUrl\":\"http://x/plus.png\"}");
        assertNull(icons.getCollapseIconUrl());
    }
}
