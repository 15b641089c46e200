package com.valrino.qflex.business.commands.principals;

import com.valrino.qflex.business.delegates.AbstractTransferObject;
import com.valrino.qflex.data.Principal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Asks for one principal of a company and carries it back.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ViewPrincipalTO extends AbstractTransferObject {

    private Long company_id;
    private Long principal_id;
    private Principal principal;
}
