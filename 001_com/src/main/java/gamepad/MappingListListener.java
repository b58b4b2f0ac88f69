/*
 * Callback that receives a whole ArrayList of MappingEntry objects at once.
 */
package gamepad;

import java.util.ArrayList;

public interface MappingListListener {
    void onMappingsLoaded(ArrayList<MappingEntry> value);
}
