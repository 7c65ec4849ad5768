/*
 * Reads /proc/cpuinfo once, turns its lines into a CpuFeatures object and caches that object in a
 * static field. getCpuInfo is the lazy, synchronized entry point, and isArmDevice reads the ARMv6
 * flag from its result. readCpuInfo matches each line by substring, so the flags depend on the
 * kernel's wording. If the file cannot be read, it still returns an object with every flag false,
 * bogoMips -1 and a processor count of 0.
 */
package com.qihoo360.daily.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * 读取手机CPU信息
 */
public class CpuInfo {

    /**
     * Null until getCpuInfo stores a result; isArmDevice also assigns it.
     */
    public static CpuFeatures cached = null;

    public static synchronized CpuFeatures getCpuInfo() {
        // If an IOException leaves cached null, the next call tries the read again.
        if (cached == null) {
            try {
                cached = readCpuInfo();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cached;
    }

    /**
     * 是否为arm平台设备
     */
    public static boolean isArmDevice() {
        cached = getCpuInfo();
        // hasArmv6 is also set when an ARMv7 line is seen, so this returns true for both.
        return cached == null ? false : cached.hasArmv6;
    }

    private static CpuFeatures readCpuInfo() throws IOException {
        FileReader fileReader;
        int bogoMipsItems = 0;
        float bogoMipsTotal = -1;
        boolean hasClflush = false;
        boolean hasMicsecs = false;
        boolean hasArmv7 = false;
        boolean hasArmv6 = false;
        boolean hasNeon = false;
        boolean hasVfp = false;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (!hasArmv7 && line.contains("ARMv7")) {
                    hasArmv7 = true;
                    // ARMv7 implementations are also ARMv6 compatible.
                    hasArmv6 = true;
                }
                if (!hasArmv7 && !hasArmv6 && line.contains("ARMv6")) {
                    hasArmv6 = true;
                }

                if (line.contains("clflush size")) {
                    hasClflush = true;
                }

                if (line.contains("microsecond timers")) {
                    hasMicsecs = true;
                }

                if (!hasNeon && line.contains("neon")) {
                    hasNeon = true;
                }

                if (!hasVfp && line.contains("vfp")) {
                    hasVfp = true;
                }

                // startsWith is case-sensitive. Four lines "processor : 0" to "processor : 3" give
                // a count of 4, while a line starting with "Processor" is not counted.
                if (line.startsWith("processor")) {
                    bogoMipsItems++;
                }

                // Only the first parseable bogomips value is kept, not a sum. A failed parse
                // resets the value to -1 so a later line is tried. For example, "BogoMIPS : 38.40"
                // gives 38.4.
                if (bogoMipsTotal < 0
                        && line.toLowerCase(Locale.ENGLISH).contains("bogomips")) {
                    String[] bogoMipsArray = line.split(":");
                    try {
                        bogoMipsTotal = Float.parseFloat(bogoMipsArray[1]
                                .trim());
                    } catch (NumberFormatException e) {
                        bogoMipsTotal = -1;
                    }
                }
            }
            fileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        CpuFeatures features = new CpuFeatures();
        features.hasArmv6 = hasArmv6;
        features.hasArmv7 = hasArmv7;
        features.hasVfp = hasVfp;
        features.hasMicrosecondTimers = hasMicsecs;
        features.hasNeon = hasNeon;
        features.hasClflush = hasClflush;
        features.bogoMips = bogoMipsTotal;
        features.processorCount = bogoMipsItems;

        return features;
    }
}
