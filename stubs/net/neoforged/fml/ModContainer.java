// Stand-in for NeoForge's ModContainer: one loaded mod, with the extension points registered for it.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ModContainer {
    private final String modId;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public <T> void registerExtensionPoint(Class<T> type, Supplier<T> extension) {
        extensionPoints.put(type, extension);
    }

    public <T> T getCustomExtension(Class<T> type) {
        return type.cast(extensionPoints.get(type).get());
    }
}
