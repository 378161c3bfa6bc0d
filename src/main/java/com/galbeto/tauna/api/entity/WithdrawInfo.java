/*
 * Plain serializable carrier for a withdrawal request: five public string fields and no
 * validation.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class WithdrawInfo implements Serializable {

    public String amount;
    public String remark;
    public String verifyCode;
    public String cardNo;
    public String bankId;

}
