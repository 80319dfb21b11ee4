/*
 * Common read-out for modules that report temperature in Celsius and Fahrenheit.
 */
package com.dallelor.janoslib.externalio;

public interface ExternalTemperatureModule {
    public double getTempC();
    public double getTempF();    
}
