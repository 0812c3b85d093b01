package stubpdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in, on the Robolectric host only, for android.graphics.pdf.PdfDocument, whose native PDF
 * renderer the host lacks: a Robolectric shadow (registered in src/test/resources/robolectric.properties).
 * Each page the app starts hands it a Canvas on a white Bitmap (drawn for real under
 * {@code @GraphicsMode(NATIVE)}); writeTo writes a plain PDF, one page per finished page, each page
 * its Bitmap as an RGB image.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /** Bitmap pixels per PDF point, so small text stays readable. */
    private static final int SCALE = 2;

    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();
    private PdfDocument.Page current;
    private Bitmap bitmap;
    private boolean closed;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        check(current == null, "current page not finished!");
        bitmap = Bitmap.createBitmap(info.getPageWidth() * SCALE, info.getPageHeight() * SCALE,
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(SCALE, SCALE);
        try {
            Constructor<PdfDocument.Page> page = PdfDocument.Page.class
                    .getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            page.setAccessible(true);
            current = page.newInstance(canvas, info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return current;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        check(current != null && page == current, "invalid page");
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgb = new byte[w * h * 3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[i * 3] = (byte) (pixels[i] >> 16);
            rgb[i * 3 + 1] = (byte) (pixels[i] >> 8);
            rgb[i * 3 + 2] = (byte) pixels[i];
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(rgb);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pages.add(page.getInfo());
        images.add(deflated.toByteArray());
        bitmap.recycle();
        current = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        check(!closed, "document is closed!");
        return Collections.unmodifiableList(pages);
    }

    /** Objects: 1 catalog, 2 page tree, then per page its page, contents and image. */
    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        check(current == null, "current page not finished!");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + i * 3).append(" 0 R ");
        }
        offsets.add(pdf.size());
        write(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");
        for (int i = 0; i < pages.size(); i++) {
            int n = 3 + i * 3;
            int w = pages.get(i).getPageWidth();
            int h = pages.get(i).getPageHeight();
            String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q\n";
            offsets.add(pdf.size());
            write(pdf, n + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h
                    + "] /Resources << /XObject << /Im0 " + (n + 2) + " 0 R >> >> /Contents "
                    + (n + 1) + " 0 R >>\nendobj\n");
            offsets.add(pdf.size());
            write(pdf, (n + 1) + " 0 obj\n<< /Length " + draw.length() + " >>\nstream\n" + draw
                    + "endstream\nendobj\n");
            offsets.add(pdf.size());
            write(pdf, (n + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w * SCALE
                    + " /Height " + h * SCALE + " /ColorSpace /DeviceRGB /BitsPerComponent 8"
                    + " /Filter /FlateDecode /Length " + images.get(i).length + " >>\nstream\n");
            pdf.write(images.get(i));
            write(pdf, "\nendstream\nendobj\n");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            write(pdf, String.format("%010d 00000 n \n", offset));
        }
        write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n"
                + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void close() {
        closed = true;
        current = null;
    }

    private void check(boolean condition, String message) {
        if (closed) {
            throw new IllegalStateException("document is closed!");
        }
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    private static void write(ByteArrayOutputStream pdf, String text) {
        pdf.write(text.getBytes(StandardCharsets.ISO_8859_1), 0, text.length());
    }
}
