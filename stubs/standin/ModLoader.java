package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import blueduck.compound_v.registry.ItemReg;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Stand-in for Forge's mod loading, once per game process: finds META-INF/mods.toml on the
 * classpath, constructs the @Mod class with its modId, registers that mod's
 * @Mod.EventBusSubscriber classes on the bus and dist they name, registers Compound V's
 * items, and posts EntityRenderersEvent.AddLayers for the two player skins.
 */
public final class ModLoader {
    private static Map<String, PlayerRenderer> skins;

    private ModLoader() {
    }

    /** Loads the mod if not yet loaded; returns the player renderers by skin. */
    public static synchronized Map<String, PlayerRenderer> load() {
        if (skins != null) return skins;
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only the first modId is taken, so only one mod loads; Forge loads every mod the file
            // declares.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            String modId = m.group(1);
            List<Class<?>> classes = scan(Path.of(toml.toURI()).getParent().getParent());

            EventBus modBus = new EventBus();
            FMLJavaModLoadingContext.begin(modBus);
            Class<?> main = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            main.getConstructor().newInstance();
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !sub.modid().equals(modId)) continue;
                if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }

            ItemReg.ITEMS.register(new EventBus());

            Map<String, PlayerRenderer> renderers = new LinkedHashMap<>();
            renderers.put("default", new PlayerRenderer());
            renderers.put("slim", new PlayerRenderer());
            // This is the only event posted on the mod bus; Forge also posts setup and registry
            // events, which no listener here ever receives.
            modBus.post(new EntityRenderersEvent.AddLayers(renderers));
            skins = renderers;
            return skins;
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(p -> root.relativize(p).toString())
                    .filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.'))
                    .toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
        return classes;
    }
}
