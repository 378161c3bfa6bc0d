/*
 * Serializable installment application: applicant name, ID number, plate number, document image
 * URLs and product id.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class InstallmentApplyInfo implements Serializable {
  public String name;
  public String idCard;
  public String plateNumber;
  public String idCardUrlOne;
  public String idCardUrlTwo;
  public String vehicleLicenseUrlOne;
  public String vehicleLicenseUrlTwo;
  public Integer productId;
}
