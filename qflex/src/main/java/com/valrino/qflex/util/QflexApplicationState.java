package com.valrino.qflex.util;

import com.valrino.qflex.business.commands.QflexUser;
import com.valrino.qflex.data.Company;
import com.valrino.qflex.data.Principal;

import lombok.Data;

/**
 * What the session keeps of the signed-in user: the principal, its company and the user that
 * commands run for.
 */
@Data
public class QflexApplicationState {

    private Company company;
    private Principal principal;
    private QflexUser qflexUser;
}
