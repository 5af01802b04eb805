// Stand-in for Minecraft's chat Component: a translation key and its arguments, resolved against the
// mod's assets/optimix/lang/en_us.json. A key missing there shows as the key, as in the game.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

public class Component {
    private static final JsonObject LANG = load();

    private final String key;
    private final Object[] args;

    private Component(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component withStyle(ChatFormatting... formats) {
        return this;
    }

    public String getString() {
        return LANG.has(key) ? String.format(LANG.get(key).getAsString(), args) : key;
    }

    private static JsonObject load() {
        try (Reader reader = new InputStreamReader(
                Component.class.getResourceAsStream("/assets/optimix/lang/en_us.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the lang file", e);
        }
    }
}
