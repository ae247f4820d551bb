package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's MultiBufferSource: a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * Stand-in for the batching buffer source. Ending a batch "draws" it: its vertices are
     * added to {@link #drawn} under the type's texture, and a texture outside Minecraft's
     * own namespace that is not on the classpath is noted as missing, as Minecraft logs it.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> pending = new LinkedHashMap<>();
        /** Host side: vertices drawn per render type since the host last cleared it. */
        public final Map<String, Integer> drawn = new TreeMap<>();
        /** Host side: missing textures seen. */
        public final Set<String> missingTextures = new TreeSet<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Batches stay pending until ended, unlike Minecraft, which ends a non-fixed type's
            // batch once another type is requested.
            return pending.computeIfAbsent(type, t -> new VertexConsumer());
        }

        public void m_109912_(RenderType type) {
            VertexConsumer consumer = pending.get(type);
            if (consumer == null) return;
            int n = consumer.take();
            if (n == 0) return;
            drawn.merge(type.toString(), n, Integer::sum);
            ResourceLocation tex = type.texture();
            if (tex != null && !tex.getNamespace().equals("minecraft")
                    && getClass().getResource("/assets/" + tex.getNamespace() + "/" + tex.getPath()) == null) {
                missingTextures.add(tex.toString());
            }
        }

        public void m_109911_() {
            for (RenderType type : pending.keySet()) m_109912_(type);
        }
    }
}
