/*
 * Records fuel data for a rental bill: fuel left at pickup and at return, the fuel grade and the
 * unit price, all as strings.
 */
package com.zalrenor.model;

/**
 * 油费账单实体（取车时）
 */
public class FuelBills {

    /**
     * 油费账单
     */
    private String takecarfuel;//取车剩油
    /**
     * Callers compare this with takecarfuel; both are strings, and nothing in this class subtracts
     * them.
     */
    private String returncarfuel;//还车剩油
    private String gasolinetype;//油号（高：97，低：92，多种：其他）
    /**
     * Unit price as a string; nothing in this class multiplies it by the amount of fuel used.
     */
    private String gasolineprices;//单价
    
    public String getTakecarfuel() {
        return takecarfuel;
    }
    public void setTakecarfuel(String takecarfuel) {
        this.takecarfuel = takecarfuel;
    }
    public String getReturncarfuel() {
        return returncarfuel;
    }
    public void setReturncarfuel(String returncarfuel) {
        this.returncarfuel = returncarfuel;
    }
    public String getGasolinetype() {
        return gasolinetype;
    }
    public void setGasolinetype(String gasolinetype) {
        this.gasolinetype = gasolinetype;
    }
    public String getGasolineprices() {
        return gasolineprices;
    }
    public void setGasolineprices(String gasolineprices) {
        this.gasolineprices = gasolineprices;
    }
}
