/*
 * Generates posters with the container's PosterEngine, reads the written file back with ImageIO
 * and checks pixels and a QR code decoded with ZXing. The first test then shows that a repeat
 * request under the same unique key returns the existing file unchanged, and that an unknown
 * template with overwrite set yields an empty string. The second shows that an overwrite keeps the
 * same path. It also loads a copy of FileUtils from a temp folder whose name contains a space.
 */
package com.zennerix.newidea.poster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zennerix.component.poster.context.PosterContext;
import com.zennerix.component.poster.engine.PosterEngine;
import com.zennerix.newidea.BaseTestService;
import com.zennerix.newidea.component.tools.FileUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * 海报：按 dev 配置中的 demo 模板绘制背景、两段文字、圆形头像与二维码
 */
public class PosterEngineTest extends BaseTestService {

    @Autowired
    private PosterEngine posterEngine;

    @Test
    public void drawsTemplateOnceThenReturnsExistingPoster() throws Exception {
        PosterContext context = new PosterContext();
        context.setTemplate("demo");
        // nanoTime makes the key new on every run, so a file from an earlier run can't be returned
        // instead of a fresh drawing.
        context.setUniqueKey("test-" + System.nanoTime());
        context.addValue("avatar", "classpath:poster/avatar.png");
        context.addValue("nickname", "Alice");
        context.addValue("url", "https://example.com/invite/42");
        File file = new File(posterEngine.generate(context));
        file.deleteOnExit();
        BufferedImage poster = ImageIO.read(file);

        // Only the 200×200 region starting at (80, 280) is decoded; if no readable QR code lies
        // there, decode throws and the test fails.
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(poster.getSubimage(80, 280, 200, 200))))).getText();
        assertEquals("https://example.com/invite/42", qr);
        // 头像：圆心是头像色，外接方框的角仍是背景
        assertEquals(0xF59E0B, poster.getRGB(70, 80) & 0xFFFFFF);
        assertNotEquals(0xF59E0B, poster.getRGB(32, 42) & 0xFFFFFF);
        // Counts pure white pixels in a 100×30 area and needs more than 20 of those 3 000, so the
        // text is detected without pinning exact glyphs.
        int white = 0;
        for (int x = 130; x < 230; x++) {
            for (int y = 50; y < 80; y++) {
                white += (poster.getRGB(x, y) & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
            }
        }
        assertTrue(white > 20);

        // 不覆盖时同一键直接返回已有海报，不再绘制
        byte[] drawn = Files.readAllBytes(file.toPath());
        // The nickname changes, yet the same path comes back and the file stays byte-identical, so
        // no new drawing took place.
        context.addValue("nickname", "Bob");
        assertEquals(file.getAbsolutePath(), posterEngine.generate(context));
        assertArrayEquals(drawn, Files.readAllBytes(file.toPath()));

        context.setTemplate("missing");
        // Overwrite is set so the existing file is not simply returned; only then does the unknown
        // template lead to the empty result.
        context.setOverwrite(true);
        assertEquals("", posterEngine.generate(context));
    }

    @Test
    public void overwriteStoresUnderSameKeyInPlainClassRoot() throws Exception {
        PosterContext context = new PosterContext();
        context.setTemplate("demo");
        // No unique key is set here; the nickname is new on every run.
        context.addValue("nickname", "n" + System.nanoTime());
        String drawn = posterEngine.generate(context);
        new File(drawn).deleteOnExit();
        // 覆盖生成存入同一键，之后的普通请求取得新海报
        context.setOverwrite(true);
        assertEquals(drawn, posterEngine.generate(context));

        // 类路径根目录含空格时返回原路径
        Path root = Files.createTempDirectory("poster root");
        // The package folders are rebuilt under the temp root and FileUtils.class is copied into
        // them, so the class can be loaded from a root whose path contains a space.
        Path copy = root.resolve(FileUtils.class.getName().replace('.', '/') + ".class");
        Files.createDirectories(copy.getParent());
        Files.copy(FileUtils.class.getResourceAsStream("FileUtils.class"), copy);
        org.apache.commons.io.FileUtils.forceDeleteOnExit(root.toFile());
        // With a null parent the test class path is not consulted, so the copy is loaded from the
        // temp root, and the location of Spring's StringUtils is the only other source.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{root.toUri().toURL(),
                StringUtils.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            // getClassRootPath is static, hence invoke(null); the expected value is the plain path
            // with its space intact rather than URL-encoded.
            assertEquals(root.toString(), loader.loadClass(FileUtils.class.getName()).getMethod("getClassRootPath").invoke(null));
        }
    }
}
