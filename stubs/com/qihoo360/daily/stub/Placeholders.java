/*
 * Builds placeholder file bytes in memory, and a name's hash always picks the same colour from the
 * fixed palette. gif writes frames through ImageIO, adding the frame delay to every frame and the
 * loop extension to the first frame only. png writes the format by hand: one unfiltered RGB row is
 * repeated for every line and deflated, then wrapped in IHDR, IDAT and IEND chunks, each with its
 * own CRC. wav writes a 44-byte header in front of the samples, and zip holds a single UTF-8
 * entry. gif, png and zip rethrow any IOException as an IllegalStateException.
 */
package com.qihoo360.daily.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * STAND-IN (part of the stub backend, see StubServer): makes the files the backend's items name,
 * in code: solid-colour placeholder PNG images, animated GIFs of solid-colour frames, a short WAV tone for the song, and small zip files
 * for templates and downloads. Nothing is read from disk.
 */
public final class Placeholders {

    private static final int[] COLOURS = {
            0x4a90d9, 0xd95b4a, 0x4ad97a, 0xd9b84a, 0x8e4ad9, 0x4ad9d0, 0xd94a9c, 0x7a7a7a
    };

    private Placeholders() {
    }

    /** A solid colour picked from the name, so the same name always shows the same colour. */
    static int colourFor(String name) {
        return COLOURS[Math.abs(name.hashCode() % COLOURS.length)];
    }

    /** count different colours from COLOURS, starting at the name's own colour. */
    static int[] frameColours(String name, int count) {
        int[] colours = new int[count];
        int first = Math.abs(name.hashCode() % COLOURS.length);
        for (int i = 0; i < count; i++) {
            colours[i] = COLOURS[(first + i) % COLOURS.length];
        }
        return colours;
    }

    /** An endlessly looping GIF with one solid frame per colour, each shown 100 ms. */
    public static byte[] gif(int width, int height, int... colours) {
        try {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
                writer.setOutput(out);
                writer.prepareWriteSequence(null);
                for (int i = 0; i < colours.length; i++) {
                    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                    for (int p = 0; p < width * height; p++) {
                        image.setRGB(p % width, p / width, colours[i]);
                    }
                    ImageWriteParam param = writer.getDefaultWriteParam();
                    IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
                    String format = meta.getNativeMetadataFormatName();
                    IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                    IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                    control.setAttribute("disposalMethod", "none");
                    control.setAttribute("userInputFlag", "FALSE");
                    control.setAttribute("transparentColorFlag", "FALSE");
                    control.setAttribute("delayTime", "10");
                    control.setAttribute("transparentColorIndex", "0");
                    root.appendChild(control);
                    if (i == 0) {
                        IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
                        IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                        loop.setAttribute("applicationID", "NETSCAPE");
                        loop.setAttribute("authenticationCode", "2.0");
                        loop.setUserObject(new byte[]{1, 0, 0});
                        apps.appendChild(loop);
                        root.appendChild(apps);
                    }
                    meta.setFromTree(format, root);
                    writer.writeToSequence(new IIOImage(image, null, meta), param);
                }
                writer.endWriteSequence();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A sine tone of the given seconds, 8 kHz mono 8-bit PCM in a WAV container. */
    static byte[] wav(double frequency, int seconds) {
        int rate = 8000;
        byte[] pcm = new byte[rate * seconds];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * frequency * i / rate));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, 36 + pcm.length);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, 16);
        out.write(1);
        out.write(0);
        out.write(1);
        out.write(0);
        writeIntLe(out, rate);
        writeIntLe(out, rate);
        out.write(1);
        out.write(0);
        out.write(8);
        out.write(0);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeIntLe(out, pcm.length);
        out.writeBytes(pcm);
        return out.toByteArray();
    }

    private static void writeIntLe(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    /** A zip holding one file, e.g. a template's index.html. */
    static byte[] zip(String entryName, String content) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
