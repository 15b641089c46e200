/*
 * Carries a terminal id into ViewTerminalCommand, which then puts the looked-up terminal, with its
 * node attached, back here.
 */
package com.valrino.wbi.business.commands.terminals.transferobjects;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.WmbiTerminal;

public class ViewTerminalTO extends AbstractTransferObject
{

    /**
     * Must be set before the command runs, because execute looks the terminal up by this id.
     */
    private Long wmbi_terminal_id;
    private WmbiTerminal terminal;

    public Long getWmbi_terminal_id()
    {
        return wmbi_terminal_id;
    }

    public WmbiTerminal getTerminal()
    {
        return terminal;
    }

    public void setWmbi_terminal_id(Long wmbi_terminal_id)
    {
        this.wmbi_terminal_id = wmbi_terminal_id;
    }

    public void setTerminal(WmbiTerminal terminal)
    {
        this.terminal = terminal;
    }

}
