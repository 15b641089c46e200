/*
 * Creates a node and two terminals through the DAOs, then looks one terminal up with
 * ViewTerminalCommand and deletes both with DeleteTerminalCommand. The view is checked to return
 * the terminal together with its node. The deletes are checked through findByPK returning null for
 * both ids.
 */
package com.valrino.wbi.business.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valrino.qflex.TestDatabase;
import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.business.daos.DaoFactory;
import com.valrino.qflex.data.WmbiNode;
import com.valrino.qflex.data.WmbiTerminal;
import com.valrino.wbi.business.commands.terminals.DeleteTerminalCommand;
import com.valrino.wbi.business.commands.terminals.ViewTerminalCommand;
import com.valrino.wbi.business.commands.terminals.transferobjects.ViewTerminalTO;

import org.junit.jupiter.api.Test;

class TerminalCommandsTest {

    /**
     * Reads the node's id, so the node must already be inserted. It returns the object that insert
     * gives back, which the test then uses for its id.
     */
    private static WmbiTerminal terminal(WmbiNode node, String name) throws Exception {
        WmbiTerminal terminal = new WmbiTerminal();
        terminal.setWmbi_node_id(node.getWmbi_node_id());
        terminal.setTerminal_nm(name);
        return DaoFactory.getTerminalDao().insert(terminal, QflexUser.QFLEX_ANON_USER);
    }

    @Test
    void aTerminalIsViewedWithItsNodeAndDeletedByIdOrByObject() throws Exception {
        TestDatabase.start();
        WmbiNode node = new WmbiNode();
        // No flow row is inserted for id -1, so the node only needs some flow id value to be
        // stored.
        node.setWmbi_flow_id(-1L);
        node.setNode_nm("Compute");
        DaoFactory.getNodeDao().insert(node, QflexUser.QFLEX_ANON_USER);
        WmbiTerminal in = terminal(node, "in");
        WmbiTerminal out = terminal(node, "out");

        // The transfer object goes both ways: the id is set on it before run, and run fills in
        // getTerminal on the same object.
        ViewTerminalTO to = new ViewTerminalTO();
        to.setWmbi_terminal_id(out.getWmbi_terminal_id());
        new ViewTerminalCommand(to).run();
        assertEquals("out", to.getTerminal().getTerminal_nm());
        // The node is compared by equals with the object inserted above, not by its id.
        assertEquals(node, to.getTerminal().getNode());

        // The two constructor forms are both covered: the terminal named in is deleted by its id,
        // and out is deleted by passing the object.
        new DeleteTerminalCommand(1, in.getWmbi_terminal_id()).run();
        new DeleteTerminalCommand(1, out).run();
        assertNull(DaoFactory.getTerminalDao().findByPK(in.getWmbi_terminal_id()));
        assertNull(DaoFactory.getTerminalDao().findByPK(out.getWmbi_terminal_id()));
    }
}
