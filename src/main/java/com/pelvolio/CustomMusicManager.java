package com.pelvolio;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Manages custom music file scanning and processing
 */
public class CustomMusicManager {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keyed by the original file name with its extension, not the sanitized id. A name in this set
     * is skipped by later scans.
     */
    private static final Set<String> PROCESSED_FILES = ConcurrentHashMap.newKeySet();
    /**
     * Replaced wholesale at the end of each completed scan, so it reflects only the latest scan.
     */
    private static final Set<String> FAILED_FILES = ConcurrentHashMap.newKeySet();
    
    private static Path soundsOutputPath;
    private static boolean isClient = false;
    /**
     * New sounds and discs can be registered only while this is true; initializeClient and
     * lockRegistration clear it.
     */
    private static boolean canRegister = true; // True only during startup
    
    // Layer III bit rates in kbit/s by the header's index: MPEG-1 first, then MPEG-2 and 2.5
    private static final int[] MP3_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320,
        0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    // MPEG-1 sample rates by the header's index; MPEG-2 halves them and MPEG-2.5 quarters them
    private static final int[] MP3_SAMPLE_RATES = {44100, 48000, 32000};
    
    /**
     * Initialize the music manager (client-side)
     */
    public static void initializeClient() {
        isClient = true;
        canRegister = true; // Allow registration during client initialization
        // Sibling of the music folder:
        // resourcepacks/pelvolio_resources/assets/pelvolio/sounds/records. createPackMcMeta
        // and generateSoundsJson climb fixed numbers of parents from here, so changing the depth
        // moves their output.
        soundsOutputPath = PelvoLio.MUSIC_FOLDER.getParent()
            .resolve("resourcepacks").resolve("pelvolio_resources")
            .resolve("assets").resolve("pelvolio")
            .resolve("sounds").resolve("records");
        
        try {
            Files.createDirectories(soundsOutputPath);
            LOGGER.info("Created sounds output directory at: {}", soundsOutputPath);
            
            // Create pack.mcmeta
            createPackMcMeta();
            
        } catch (IOException e) {
            LOGGER.error("Failed to initialize CustomMusicManager", e);
        }
        
        // The constructor's server scan has already recorded every file; forgetting them makes
        // this scan copy or convert each one into the pack. Runs even if the directory could not
        // be created; each copy then fails and the file is listed as failed.
        PROCESSED_FILES.clear();
        scanAndProcessMusicFiles();
        
        // Stop allowing registration after startup scan
        canRegister = false;
    }
    
    /**
     * Initialize the music manager (server-side)
     * Ensures music files are scanned during server startup
     */
    public static void initializeServer() {
        isClient = false;
        canRegister = true; // Allow registration during server initialization
        LOGGER.info("Initializing CustomMusicManager for server - registration is ENABLED");
        scanAndProcessMusicFiles();
        LOGGER.info("Server initialization complete. Loaded {} music files, {} failed", 
            getLoadedMusicCount(), getFailedFilesCount());
    }
    
    /**
     * Create pack.mcmeta for the resource pack
     */
    private static void createPackMcMeta() {
        // Four levels up from records is the pack's root, where Minecraft reads pack.mcmeta.
        Path packMcMetaPath = soundsOutputPath.getParent().getParent().getParent().getParent().resolve("pack.mcmeta");
        try {
            // An existing file is never overwritten, so changing the content here does not reach
            // installs that already have one.
            if (!Files.exists(packMcMetaPath)) {
                String packMcMetaContent = """
                    {
                      "pack": {
                        "pack_format": 15,
                        "description": "My Music Box Custom Sounds"
                      }
                    }""";
                Files.writeString(packMcMetaPath, packMcMetaContent);
                LOGGER.info("Created pack.mcmeta");
            }
        } catch (IOException e) {
            LOGGER.error("Failed to create pack.mcmeta", e);
        }
    }
    
    /**
     * Scan mymusic folder and process new audio files
     */
    public static void scanAndProcessMusicFiles() {
        scanAndProcessMusicFiles(false);
    }
    
    /**
     * Scan mymusic folder and process audio files
     * @param forceReload If true, reload all music files regardless of processed status
     */
    public static void scanAndProcessMusicFiles(boolean forceReload) {
        // Without forceReload, a scan after startup returns at once. With it the scan runs, but
        // new files are rejected below.
        if (!canRegister && !forceReload) {
            LOGGER.warn("Cannot scan for new music after game startup. Only files loaded at startup are available.");
            LOGGER.warn("To add new music, place files in mymusic folder and restart the game/server.");
            return;
        }
        
        if (forceReload && !canRegister) {
            LOGGER.warn("Force reload requested after game startup - this will NOT register new sounds/items.");
            LOGGER.warn("Only sounds/items loaded at startup can be used. New files will be ignored.");
            LOGGER.warn("To add new music, restart the game/server.");
        }
        
        if (forceReload) {
            LOGGER.info("Force reload enabled - will reprocess all files");
            // While registration is open, clearing makes every file on disk count as new for this
            // scan. After startup the list is kept, so files loaded at startup are not taken for new.
            if (canRegister) {
                PROCESSED_FILES.clear();
            }
            FAILED_FILES.clear();
        }
        
        LOGGER.info("Scanning mymusic folder for audio files...");
        LOGGER.info("Current PROCESSED_FILES count: {}", PROCESSED_FILES.size());
        LOGGER.info("Current FAILED_FILES count: {}", FAILED_FILES.size());
        
        // Returning here leaves FAILED_FILES from the previous scan untouched.
        if (!Files.exists(PelvoLio.MUSIC_FOLDER)) {
            LOGGER.warn("mymusic folder does not exist");
            return;
        }
        
        Set<String> currentFiles = new HashSet<>();
        List<String> newFiles = new ArrayList<>();
        Set<String> currentScanFailed = new HashSet<>();
        
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(PelvoLio.MUSIC_FOLDER)) {
            for (Path file : stream) {
                // Only direct regular files are read; subfolders are not descended. The extension
                // test ignores case, so "Song.MP3" qualifies.
                if (Files.isRegularFile(file)) {
                    String fileName = file.getFileName().toString();
                    String lowerName = fileName.toLowerCase();
                    
                    if (lowerName.endsWith(".ogg") || lowerName.endsWith(".mp3")) {
                        currentFiles.add(fileName);
                        
                        // Two names that sanitize alike, such as "A b.ogg" and "a_b.ogg", resolve
                        // to the same id "a_b".
                        boolean isNewFile = !PROCESSED_FILES.contains(fileName);
                        
                        if (isNewFile) {
                            if (!canRegister) {
                                LOGGER.warn("Skipping new file (cannot register after startup): {}", fileName);
                                currentScanFailed.add(fileName);
                                continue;
                            }
                            
                            LOGGER.info("Checking new file: {}", fileName);
                            // Validate file before adding to queue
                            if (validateAudioFile(file)) {
                                newFiles.add(fileName);
                                LOGGER.info("File validation passed: {}", fileName);
                            } else {
                                currentScanFailed.add(fileName);
                                LOGGER.error("Invalid or corrupted audio file: {}", fileName);
                            }
                        } else {
                            LOGGER.info("Skipping already processed file: {}", fileName);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An I/O error ends the scan before any file is processed and keeps the old failed
            // list.
            LOGGER.error("Failed to scan music folder", e);
            return;
        }
        
        LOGGER.info("Total files found: {}, New files to process: {}", currentFiles.size(), newFiles.size());
        
        if (!newFiles.isEmpty()) {
            LOGGER.info("Found {} new audio file(s)", newFiles.size());
            
            for (String fileName : newFiles) {
                try {
                    Path filePath = PelvoLio.MUSIC_FOLDER.resolve(fileName);
                    processAudioFile(filePath);
                    // Recorded only after processing succeeds, so a file that threw is retried by
                    // the next scan that may register.
                    PROCESSED_FILES.add(fileName);
                } catch (Exception e) {
                    // Catch any exception and log it with stack trace
                    currentScanFailed.add(fileName);
                    LOGGER.error("Failed to process audio file: {}", fileName, e);
                }
            }
        }
        
        // Update FAILED_FILES with current scan results
        FAILED_FILES.clear();
        FAILED_FILES.addAll(currentScanFailed);
        
        // Generate sounds.json only once after all files are processed (client-side only)
        if (isClient && !newFiles.isEmpty()) {
            generateSoundsJson();
        }
        
        // Log failed files summary
        if (!FAILED_FILES.isEmpty()) {
            LOGGER.warn("=== FAILED FILES ===");
            for (String failedFile : FAILED_FILES) {
                LOGGER.warn("  - {}", failedFile);
            }
            LOGGER.warn("====================");
        }
        
        LOGGER.info("Scan complete. PROCESSED: {}, FAILED: {}", PROCESSED_FILES.size(), FAILED_FILES.size());
    }
    
    /**
     * Validate audio file format and structure
     */
    private static boolean validateAudioFile(Path file) {
        String fileName = file.getFileName().toString();
        // Callers pass only names ending in .ogg or .mp3, so a dot is always present.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        
        try {
            // Check file size
            long fileSize = Files.size(file);
            LOGGER.info("Validating audio file: {} (size: {} bytes)", fileName, fileSize);
            if (fileSize == 0) {
                LOGGER.error("File is empty: {}", fileName);
                return false;
            }
            // 50 * 1024 * 1024 = 52,428,800 bytes. The logged size is truncated to whole MB, so
            // 60,000,000 bytes shows as 57.
            if (fileSize > 50 * 1024 * 1024) { // 50MB limit
                LOGGER.error("File too large (>50MB): {} ({} MB)", fileName, fileSize / (1024 * 1024));
                return false;
            }
            
            // Check file header magic numbers
            if (extension.equals("ogg")) {
                return validateOggFile(file);
            } else if (extension.equals("mp3")) {
                return validateMp3File(file);
            } else {
                LOGGER.error("Unsupported file extension: {} (file: {})", extension, fileName);
                return false;
            }
        } catch (IOException e) {
            LOGGER.error("Failed to validate file: {}", fileName, e);
            return false;
        }
    }
    
    /**
     * Validate OGG file header (OggS)
     */
    private static boolean validateOggFile(Path file) {
        try (FileInputStream fis = new FileInputStream(file.toFile())) {
            byte[] header = new byte[4];
            // Any count other than 4, including -1 at end of file, rejects the file.
            int bytesRead = fis.read(header);
            
            if (bytesRead != 4) {
                LOGGER.error("Cannot read OGG header (file too small): {}", file.getFileName());
                return false;
            }
            
            // OGG magic number: "OggS" = 0x4F 0x67 0x67 0x53
            // Convert to unsigned byte for comparison
            if ((header[0] & 0xFF) != 0x4F || (header[1] & 0xFF) != 0x67 || 
                (header[2] & 0xFF) != 0x67 || (header[3] & 0xFF) != 0x53) {
                LOGGER.error("Invalid OGG header for file: {} (expected 'OggS', got: {} {} {} {})", 
                    file.getFileName(), 
                    String.format("0x%02X", header[0] & 0xFF),
                    String.format("0x%02X", header[1] & 0xFF),
                    String.format("0x%02X", header[2] & 0xFF),
                    String.format("0x%02X", header[3] & 0xFF));
                return false;
            }
            
            LOGGER.info("Valid OGG file: {}", file.getFileName());
            return true;
        } catch (IOException e) {
            LOGGER.error("Failed to validate OGG file: {}", file.getFileName(), e);
            return false;
        }
    }
    
    /**
     * Validate MP3 file header (ID3 or MPEG frame sync)
     */
    private static boolean validateMp3File(Path file) {
        try (FileInputStream fis = new FileInputStream(file.toFile())) {
            byte[] header = new byte[3];
            int bytesRead = fis.read(header);
            
            // Files shorter than 3 bytes are rejected.
            if (bytesRead != 3) {
                return false;
            }
            
            // Check for ID3 tag: "ID3" = 0x49 0x44 0x33
            if ((header[0] & 0xFF) == 0x49 && (header[1] & 0xFF) == 0x44 && (header[2] & 0xFF) == 0x33) {
                return true;
            }
            
            // Check for MPEG frame sync
            if ((header[0] & 0xFF) == 0xFF && (header[1] & 0xE0) == 0xE0) {
                return true;
            }
            
            LOGGER.error("Invalid MP3 header: {}", file.getFileName());
            return false;
        } catch (IOException e) {
            LOGGER.error("Failed to validate MP3 file: {}", file.getFileName(), e);
            return false;
        }
    }
    
    /**
     * Process an audio file - convert MP3 to OGG if needed
     */
    private static void processAudioFile(Path sourceFile) {
        String fileName = sourceFile.getFileName().toString();
        String fileNameWithoutExt = fileName.substring(0, fileName.lastIndexOf('.'));
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        // Lowercases the name and replaces every character outside a-z, 0-9, '.', '_' and '-' with
        // '_'. "My Song!.mp3" becomes "my_song_".
        String sanitizedName = fileNameWithoutExt.toLowerCase().replaceAll("[^a-z0-9._-]", "_");
        
        LOGGER.info("Processing audio file: {} -> {}", fileName, sanitizedName);
        
        // Only process on client side (resource pack only exists on client)
        if (isClient) {
            // Copy file to output directory
            Path targetFile = soundsOutputPath.resolve(sanitizedName + ".ogg");
            
            // Only the client writes audio: the target is always <sanitized>.ogg, and an existing
            // target is overwritten.
            try {
                if (extension.equals("ogg")) {
                    // Direct copy for OGG files
                    Files.copy(sourceFile, targetFile, StandardCopyOption.REPLACE_EXISTING);
                    LOGGER.info("Copied OGG file: {}", fileName);
                } else if (extension.equals("mp3")) {
                    // Convert MP3 to OGG using FFmpeg
                    boolean converted = convertMp3ToOgg(sourceFile, targetFile);
                    if (!converted) {
                        LOGGER.error("Failed to convert MP3 to OGG: {}. Please convert manually using FFmpeg.", fileName);
                        throw new IOException("MP3 conversion failed");
                    }
                }
            } catch (IOException e) {
                LOGGER.error("Failed to process audio file: {}", fileName, e);
                // Rethrown unchecked so registration below is skipped and the scan loop records
                // the file as failed.
                throw new RuntimeException(e);
            }
        }
        
        // Both client and server register the sound and the disc
        ModSounds.registerCustomMusic(sanitizedName);
        // The sound is registered first; the disc's supplier later fetches its sound from
        // CUSTOM_MUSIC_SOUNDS under the same name, and its length from DISC_LENGTHS.
        ModItems.DISC_LENGTHS.put(sanitizedName, readLengthInTicks(sourceFile, extension));
        ModItems.registerCustomMusicDisc(sanitizedName);
    }
    
    /**
     * Read how long a file plays, in ticks (20 a second); 0 when no length is found in it.
     */
    private static int readLengthInTicks(Path file, String extension) {
        try {
            byte[] data = Files.readAllBytes(file);
            return extension.equals("ogg") ? oggLengthInTicks(data) : mp3LengthInTicks(data);
        } catch (IOException e) {
            LOGGER.error("Failed to read the length of: {}", file.getFileName(), e);
            return 0;
        }
    }
    
    /**
     * The last page's granule position counts the samples; the Vorbis identification header, the
     * body of the first page, holds the sample rate at its byte 12.
     */
    private static int oggLengthInTicks(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int body = data.length > 26 ? 27 + (data[26] & 0xFF) : data.length;
        long sampleRate = body + 16 <= data.length ? buffer.getInt(body + 12) : 0;
        for (int i = data.length - 14; i >= 0 && sampleRate > 0; i--) {
            if (data[i] == 'O' && data[i + 1] == 'g' && data[i + 2] == 'g' && data[i + 3] == 'S' && buffer.getLong(i + 6) >= 0) {
                return (int) (buffer.getLong(i + 6) * 20 / sampleRate);
            }
        }
        return 0;
    }
    
    /**
     * Adds up the samples of every Layer III frame after the ID3v2 tag, so variable bit rates
     * count right. A byte that starts no frame header is stepped over.
     */
    private static int mp3LengthInTicks(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag's size is stored in four bytes of seven bits each and leaves out its 10-byte header
            pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
        }
        double seconds = 0;
        while (pos + 4 <= data.length) {
            int header = buffer.getInt(pos);
            int version = (header >> 19) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
            int bitrateIndex = (header >> 12) & 15;
            int rateIndex = (header >> 10) & 3;
            // Frame sync (11 set bits) and Layer III
            if ((header & 0xFFE60000) != 0xFFE20000 || version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int sampleRate = MP3_SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int samples = mpeg1 ? 1152 : 576;
            seconds += (double) samples / sampleRate;
            pos += samples / 8 * MP3_BITRATES[(mpeg1 ? 0 : 15) + bitrateIndex] * 1000 / sampleRate + ((header >> 9) & 1);
        }
        return (int) (seconds * 20);
    }
    
    /**
     * Convert MP3 to OGG using FFmpeg
     */
    private static boolean convertMp3ToOgg(Path mp3File, Path oggFile) {
        try {
            // Try to find FFmpeg
            String ffmpegPath = findFFmpeg();
            if (ffmpegPath == null) {
                LOGGER.error("FFmpeg not found. Please install FFmpeg and add it to PATH, or convert MP3 files manually.");
                return false;
            }
            
            // Passed as an argument list, not a shell line, so paths with spaces stay one
            // argument. -y overwrites the target without prompting, which would otherwise wait for
            // input.
            ProcessBuilder pb = new ProcessBuilder(
                ffmpegPath,
                "-i", mp3File.toAbsolutePath().toString(),
                "-c:a", "libvorbis",
                "-q:a", "4",
                "-y",
                oggFile.toAbsolutePath().toString()
            );
            
            // FFmpeg writes progress to stderr. Merging the streams and draining them fully before
            // waitFor keeps a full pipe from stalling the process.
            pb.redirectErrorStream(true);
            Process process = pb.start();
            
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    LOGGER.debug("FFmpeg: {}", line);
                }
            }
            
            // Blocks the calling thread until the conversion ends.
            int exitCode = process.waitFor();
            process.getOutputStream().close();
            
            if (exitCode == 0) {
                LOGGER.info("Successfully converted MP3 to OGG: {}", mp3File.getFileName());
                return true;
            } else {
                LOGGER.error("FFmpeg conversion failed with exit code: {}", exitCode);
                return false;
            }
            
        } catch (Exception e) {
            LOGGER.error("Error during MP3 to OGG conversion", e);
            return false;
        }
    }
    
    /**
     * Find FFmpeg executable
     */
    private static String findFFmpeg() {
        // Try common executable names
        String[] possiblePaths = {
            "ffmpeg", // System PATH
            "ffmpeg.exe" // Windows
        };
        
        // Each candidate is launched with -version. A launch exception moves on to the next
        // candidate; exit code 0 selects it.
        for (String path : possiblePaths) {
            try {
                ProcessBuilder pb = new ProcessBuilder(path, "-version");
                Process process = pb.start();
                int exitCode = process.waitFor();
                process.getInputStream().close();
                process.getErrorStream().close();
                process.getOutputStream().close();
                if (exitCode == 0) {
                    return path;
                }
            } catch (Exception e) {
                // Continue searching
            }
        }
        
        // null means no candidate ran successfully, and the conversion then fails.
        return null;
    }
    
    /**
     * Generate sounds.json for all custom music files
     */
    private static void generateSoundsJson() {
        if (soundsOutputPath == null) return;
        
        // Two levels up from records is assets/pelvolio, the namespace folder that holds
        // sounds.json.
        Path soundsJsonPath = soundsOutputPath.getParent().getParent().resolve("sounds.json");
        
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append("{\n");
        
        boolean first = true;
        // Entry order follows HashMap iteration, which is unspecified. Each key
        // "music_disc.<name>" matches the sound event id in ModSounds.
        for (String musicName : ModSounds.CUSTOM_MUSIC_SOUNDS.keySet()) {
            // A comma goes before every entry but the first, since JSON allows no trailing comma.
            // An empty map yields an empty object.
            if (!first) jsonBuilder.append(",\n");
            first = false;
            
            jsonBuilder.append("  \"music_disc.").append(musicName).append("\": {\n");
            jsonBuilder.append("    \"sounds\": [\n");
            jsonBuilder.append("      {\n");
            // Names are already sanitized, so they hold no quotes or backslashes and need no
            // escaping. "pelvolio:records/<name>" refers to sounds/records/<name>.ogg.
            jsonBuilder.append("        \"name\": \"").append("pelvolio").append(":records/").append(musicName).append("\",\n");
            // Streams the track from disk instead of loading it whole.
            jsonBuilder.append("        \"stream\": true\n");
            jsonBuilder.append("      }\n");
            jsonBuilder.append("    ]\n");
            jsonBuilder.append("  }");
        }
        
        jsonBuilder.append("\n}");
        
        try {
            Files.writeString(soundsJsonPath, jsonBuilder.toString());
            LOGGER.info("Generated sounds.json with {} entries", ModSounds.CUSTOM_MUSIC_SOUNDS.size());
        } catch (IOException e) {
            LOGGER.error("Failed to generate sounds.json", e);
        }
    }
    
    /**
     * Get list of available music discs
     */
    public static Set<String> getAvailableMusic() {
        // A copy, so callers cannot change the registry map.
        return new HashSet<>(ModSounds.CUSTOM_MUSIC_SOUNDS.keySet());
    }
    
    /**
     * Get total number of loaded music files
     */
    public static int getLoadedMusicCount() {
        // Counts every sound registered this run, including those whose files have since been
        // removed.
        return ModSounds.CUSTOM_MUSIC_SOUNDS.size();
    }
    
    /**
     * Get total number of failed files
     */
    public static int getFailedFilesCount() {
        return FAILED_FILES.size();
    }
    
    /**
     * Lock registration after server/client has started
     * This prevents new music from being registered during runtime
     */
    public static void lockRegistration() {
        canRegister = false;
        LOGGER.info("Registration locked - no new music can be registered after this point");
    }
}
