package com.mineren.controller.enums;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CallEnumTest {

    @Test
    public void lookupFallsBackToMissCall() {
        assertEquals(CallEnum.UN_KONW, CallEnum.typeOfValue(-1));
        assertEquals(CallEnum.MISS_CALL, CallEnum.typeOfValue(0));
        assertEquals(CallEnum.CALL_OVER, CallEnum.typeOfValue(1));
        assertEquals(CallEnum.CALL_OK, CallEnum.typeOfValue(2));
        assertEquals(CallEnum.CALL_START, CallEnum.typeOfValue(3));
        assertEquals(CallEnum.MISS_CALL, CallEnum.typeOfValue(9));
    }
}
