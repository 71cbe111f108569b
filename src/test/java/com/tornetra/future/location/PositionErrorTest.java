/*
 * Checks the JSON from PositionError.buildError: the code, the message when given, and the table
 * of three named codes.
 */
package com.tornetra.future.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionErrorTest {

    @Test
    public void carriesCodeMessageAndTheCodeTable() {
        assertEquals("{\"code\":3,\"message\":\"late\",\"PERMISSION_DENIED\":1,\"POSITION_UNAVAILABLE\":2,\"TIMEOUT\":3}",
                PositionError.buildError(PositionError.TIMEOUT, "late").toString());
        // A null message leaves the message key out rather than writing null.
        assertEquals("{\"code\":1,\"PERMISSION_DENIED\":1,\"POSITION_UNAVAILABLE\":2,\"TIMEOUT\":3}",
                PositionError.buildError(PositionError.PERMISSION_DENIED, null).toString());
    }
}
