/*
 * Drives DetailsToggleListener by hand. Each click lays the panel out on an image and passes the
 * first box of an element to onMouseUp, as a mouse release over that element would. Clicks on the
 * first summary, including on markup inside it, are expected to toggle the open attribute of the
 * first details element. Clicks on a link, on the second summary or on the details element itself
 * are expected to change nothing.
 */
package org.xhtmlrenderer.swing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xhtmlrenderer.simple.XHTMLPanel;

class DetailsToggleListenerTest
{
    private final XHTMLPanel panel = new XHTMLPanel();
    private final DetailsToggleListener listener = new DetailsToggleListener();
    private Element details;

    /**
     * Reloading the document before each test keeps an open attribute set in one test from
     * carrying into the next.
     */
    @BeforeEach
    void loadExample() {
        panel.setDocument(DetailsToggleExample.class.getResource("details.xhtml").toExternalForm());
        panel.setSize(480, 320);
        details = element("details", 0);
    }

    @Test
    void clickOnFirstSummaryOpensAndClosesDetails() {
        click(element("summary", 0));
        assertTrue(details.hasAttribute("open"));
        // A fresh layout is needed before looking up boxes, because the root box reflects the last
        // layout and the attribute has just changed.
        panel.doDocumentLayout(new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertFalse(panel.getRootBox().getElementBoxes(element("p", 0)).isEmpty()); // the opened text is laid out
        click(element("code", 0)); // text marked up inside the summary

        // The second click lands on an element nested in the summary rather than on the summary
        // itself, and it still closes the details.
        assertFalse(details.hasAttribute("open"));
    }

    @Test
    void clickOnLinkSecondSummaryOrDetailsChangesNothing() {
        // None of these three clicks hits the first summary, so none of them may set open.
        click(element("a", 0));
        click(element("summary", 1));
        click(details);
        assertFalse(details.hasAttribute("open"));
    }

    private Element element(final String tagName, final int index) {
        // The index counts elements with that tag in document order, so element("summary", 1) is
        // the second summary; item gives null for an index out of range.
        return (Element) panel.getDocument().getElementsByTagName(tagName).item(index);
    }

    /** Lays the panel out as a paint would and releases the mouse over the first box of the element. */
    private void click(final Element element) {
        // Layout runs before every click because the root box and its element boxes come from the
        // last layout; get(0) throws if the element was given no box.
        panel.doDocumentLayout(new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB).getGraphics());
        listener.onMouseUp(panel, panel.getRootBox().getElementBoxes(element).get(0));
    }
}
