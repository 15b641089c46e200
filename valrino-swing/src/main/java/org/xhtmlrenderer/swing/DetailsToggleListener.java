/*
 * Opens and closes HTML details/summary widgets on mouse release. The clicked element and its
 * ancestors are walked upward to find a summary that is the first summary child of a details
 * element, and the walk stops early at any linked element. When such a details element is found,
 * its open attribute is flipped and its subtree is restyled. The panel's id map and root box are
 * then cleared before a repaint.
 */
package org.xhtmlrenderer.swing;

import com.google.errorprone.annotations.CheckReturnValue;

import org.jspecify.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xhtmlrenderer.extend.NamespaceHandler;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.render.Box;

/**
 * Mouse listener for HTML {@code details}/{@code summary} disclosure widgets.
 */
public class DetailsToggleListener extends DefaultFSMouseListener
{
    @Override
    public void onMouseUp(final BasicPanel panel, final Box box) {
        final Element e = box.getElement();
        // Boxes without an element, such as anonymous boxes, cannot be toggled.
        if (e == null) {
            return;
        }
        final Element details = findToggledDetails(panel.getSharedContext().getNamespaceHandler(), e);
        if (details != null) {
            toggle(panel, details);
        }
    }

    public void toggle(final BasicPanel panel, Element details) {
        if (details.hasAttribute("open")) {
            details.removeAttribute("open");
        } else {
            details.setAttributeNS(null, "open", "open");
        }
        // Styles are recomputed before the id map and root box are dropped, so the repaint sees
        // the new open state.
        restyle(panel.getSharedContext(), details);
        panel.getSharedContext().getIdMap().clear();
        panel.setRootBox(null);
        panel.repaint();
    }

    private static void restyle(SharedContext sharedContext, Element element) {
        sharedContext.getStyle(element, true);
        // The walk is depth-first, and only Element children are visited, so text nodes are
        // skipped.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                restyle(sharedContext, (Element) child);
            }
        }
    }

    @CheckReturnValue
    static @Nullable Element findToggledDetails(final NamespaceHandler namespaceHandler,
                                                final Element clicked) {
        // The walk ends with null once it reaches the document node, which is not an Element.
        for (Node node = clicked; node instanceof Element; node = node.getParentNode()) {
            final Element current = (Element)node;
            if (namespaceHandler.getLinkUri(current) != null) { // linked content wins
                return null;
            }
            if (!is(current, "summary")) { // only toggle for summary, not contained info
                continue;
            }
            // only the first summary of a details element toggles it
            return current.getParentNode() instanceof Element p && is(p, "details") && findSummary(p) == current ? p : null;
        }
        return null;
    }

    @CheckReturnValue
    private static @Nullable Element findSummary(final Element details) {
        for (Node node = details.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element e && is(e, "summary")) {
                return e;
            }
        }
        return null;
    }
    private static boolean is(final Element element, final String tagName) {
        // Elements created without a namespace have a null local name, so the tag name is used
        // instead and compared case-insensitively.
        final String localName = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
        return tagName.equalsIgnoreCase(localName);
    }
}
