/* Stand-in for the place framework's power check, as the sampling filter is built with it. */
package com.zalsavo.faar.service.location.sensors.impl;

public class PowerChecker {
}
