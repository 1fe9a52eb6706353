/*
 * libcore: the vault of com.valvatec.data.media.MediaCore.
 *
 * Under <root>/.superlock/ the vault keeps
 *   m/<key>        the hidden media: a header (magic "SLV1", the file type, the original path)
 *                  followed by the file's bytes, each xored with a key stream of the path;
 *   t/<key>        the thumbnail the app saves for a hidden file;
 *   p/<key>.<ext>  a plain preview of a hidden file while it is being viewed.
 * <key> is the 64-bit FNV-1a hash of the lowercased original path, in hex, so a path finds its
 * data whatever its case (the device's storage ignores case).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <unistd.h>
#include <sys/stat.h>

#define PATH_MAX_LEN 4096
#define BUF_SIZE 65536

static char root[PATH_MAX_LEN] = "/sdcard";
/* 0: not media of the asked type, 1: no such file, 2: the move failed. */
static int status = 0;

static const char *image_ext[] = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", NULL};
static const char *video_ext[] = {"mp4", "3gp", "3gpp", "mkv", "avi", "mov", "webm", "wmv", "flv",
                                  "m4v", "ts", "mpg", "mpeg", NULL};

static unsigned long long path_key(const char *path) {
    unsigned long long h = 1469598103934665603ULL;
    for (; *path; path++) {
        h ^= (unsigned char) tolower((unsigned char) *path);
        h *= 1099511628211ULL;
    }
    return h;
}

static void vault_dir(char *out, const char *sub) {
    snprintf(out, PATH_MAX_LEN, "%s/.superlock/%s/", root, sub);
}

static void vault_file(char *out, const char *sub, const char *path, const char *suffix) {
    snprintf(out, PATH_MAX_LEN, "%s/.superlock/%s/%016llx%s", root, sub, path_key(path), suffix);
}

static int mkdirs(const char *dir) {
    char tmp[PATH_MAX_LEN];
    size_t i;
    snprintf(tmp, sizeof(tmp), "%s", dir);
    for (i = 1; tmp[i]; i++) {
        if (tmp[i] == '/') {
            tmp[i] = 0;
            mkdir(tmp, 0700);
            tmp[i] = '/';
        }
    }
    return mkdir(tmp, 0700) == 0 || errno == EEXIST ? 0 : -1;
}

static void parent_dirs(const char *path) {
    char dir[PATH_MAX_LEN];
    char *slash;
    snprintf(dir, sizeof(dir), "%s", path);
    slash = strrchr(dir, '/');
    if (slash != NULL && slash != dir) {
        *slash = 0;
        mkdirs(dir);
    }
}

static const char *extension(const char *path) {
    const char *dot = strrchr(path, '.');
    const char *slash = strrchr(path, '/');
    return dot == NULL || (slash != NULL && dot < slash) ? "" : dot + 1;
}

static int has_ext(const char *path, const char **list) {
    const char *ext = extension(path);
    for (; *list; list++)
        if (strcasecmp(ext, *list) == 0) return 1;
    return 0;
}

static int is_type(const char *path, int type) {
    switch (type) {
        case 0: return has_ext(path, image_ext);
        case 1: return has_ext(path, video_ext);
        case 2: return 1;
        default: return 0;
    }
}

/* Finds the file a path names, matching each part without regard to case. */
static int resolve(const char *path, char *out) {
    char copy[PATH_MAX_LEN];
    char *part, *save = NULL;
    struct stat st;
    if (stat(path, &st) == 0) {
        snprintf(out, PATH_MAX_LEN, "%s", path);
        return 0;
    }
    if (path[0] != '/') return -1;
    snprintf(copy, sizeof(copy), "%s", path);
    out[0] = 0;
    for (part = strtok_r(copy, "/", &save); part; part = strtok_r(NULL, "/", &save)) {
        char next[PATH_MAX_LEN];
        snprintf(next, sizeof(next), "%s/%s", out, part);
        if (stat(next, &st) != 0) {
            DIR *dir = opendir(out[0] ? out : "/");
            struct dirent *entry;
            int found = 0;
            if (dir == NULL) return -1;
            while ((entry = readdir(dir)) != NULL) {
                if (strcasecmp(entry->d_name, part) == 0) {
                    snprintf(next, sizeof(next), "%s/%s", out, entry->d_name);
                    found = 1;
                    break;
                }
            }
            closedir(dir);
            if (!found) return -1;
        }
        snprintf(out, PATH_MAX_LEN, "%s", next);
    }
    return 0;
}

/* Key stream: xorshift64* seeded from the path key. */
static void keystream(unsigned char *buf, size_t n, unsigned long long *state) {
    size_t i;
    for (i = 0; i < n; i++) {
        unsigned long long x = *state;
        x ^= x >> 12;
        x ^= x << 25;
        x ^= x >> 27;
        *state = x;
        buf[i] ^= (unsigned char) ((x * 2685821657736338717ULL) >> 56);
    }
}

static int copy_crypt(FILE *in, FILE *out, unsigned long long key) {
    unsigned char buf[BUF_SIZE];
    unsigned long long state = key | 1;
    size_t n;
    while ((n = fread(buf, 1, sizeof(buf), in)) > 0) {
        keystream(buf, n, &state);
        if (fwrite(buf, 1, n, out) != n) return -1;
    }
    return ferror(in) ? -1 : 0;
}

/* Reads the header of a vault file; leaves the stream at the data. */
static FILE *open_vault(const char *path, char *original, int *type) {
    char file[PATH_MAX_LEN];
    unsigned char head[7];
    unsigned int len;
    FILE *in;
    vault_file(file, "m", path, "");
    in = fopen(file, "rb");
    if (in == NULL) return NULL;
    if (fread(head, 1, 7, in) != 7 || memcmp(head, "SLV1", 4) != 0) {
        fclose(in);
        return NULL;
    }
    *type = head[4];
    len = head[5] | (head[6] << 8);
    if (len >= PATH_MAX_LEN || fread(original, 1, len, in) != len) {
        fclose(in);
        return NULL;
    }
    original[len] = 0;
    return in;
}

/* Writes the plain data of a hidden file to target (through a temporary file beside it). */
static int extract(FILE *in, const char *path, const char *target) {
    char tmp[PATH_MAX_LEN];
    FILE *out;
    int result;
    snprintf(tmp, sizeof(tmp), "%s.part", target);
    parent_dirs(target);
    out = fopen(tmp, "wb");
    if (out == NULL) return -1;
    result = copy_crypt(in, out, path_key(path));
    if (fclose(out) != 0) result = -1;
    if (result == 0 && rename(tmp, target) != 0) result = -1;
    if (result != 0) unlink(tmp);
    return result;
}

/* The preview of a hidden file keeps its extension, lowercased, so players know its format. */
static void preview_file(char *out, const char *path) {
    char suffix[32];
    size_t i;
    snprintf(suffix, sizeof(suffix), ".%s", extension(path));
    for (i = 0; suffix[i]; i++) suffix[i] = tolower((unsigned char) suffix[i]);
    vault_file(out, "p", path, suffix);
}

static jstring new_string(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s);
}

JNIEXPORT void JNICALL Java_com_valvatec_data_media_MediaCore_i(JNIEnv *env, jclass cls, jstring jroot) {
    const char *r = (*env)->GetStringUTFChars(env, jroot, NULL);
    snprintf(root, sizeof(root), "%s", r);
    (*env)->ReleaseStringUTFChars(env, jroot, r);
}

JNIEXPORT jobjectArray JNICALL Java_com_valvatec_data_media_MediaCore_p__(JNIEnv *env, jclass cls) {
    static const char *subs[] = {"m", "t", "p"};
    jobjectArray dirs = (*env)->NewObjectArray(env, 3, (*env)->FindClass(env, "java/lang/String"), NULL);
    char dir[PATH_MAX_LEN];
    int i;
    for (i = 0; i < 3; i++) {
        vault_dir(dir, subs[i]);
        (*env)->SetObjectArrayElement(env, dirs, i, new_string(env, dir));
    }
    return dirs;
}

/* Hides the file at path: its data goes into the vault and the file leaves the device. */
JNIEXPORT jboolean JNICALL Java_com_valvatec_data_media_MediaCore_en(JNIEnv *env, jclass cls, jstring jpath, jbyte type) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char real[PATH_MAX_LEN], file[PATH_MAX_LEN], tmp[PATH_MAX_LEN];
    unsigned char head[7];
    size_t len;
    struct stat st;
    FILE *in = NULL, *out = NULL;
    int result = -1;

    tmp[0] = 0;
    status = 0;
    if (!is_type(path, type)) goto done;
    if (resolve(path, real) != 0 || stat(real, &st) != 0) {
        status = 1;
        goto done;
    }
    status = 2;
    len = strlen(real);
    if (!S_ISREG(st.st_mode) || len >= PATH_MAX_LEN) goto done;
    vault_file(file, "m", path, "");
    snprintf(tmp, sizeof(tmp), "%s.part", file);
    parent_dirs(file);
    in = fopen(real, "rb");
    out = fopen(tmp, "wb");
    if (in == NULL || out == NULL) goto done;
    memcpy(head, "SLV1", 4);
    head[4] = (unsigned char) type;
    head[5] = len & 0xff;
    head[6] = (len >> 8) & 0xff;
    if (fwrite(head, 1, 7, out) != 7 || fwrite(real, 1, len, out) != len) goto done;
    result = copy_crypt(in, out, path_key(path));
    fclose(in);
    in = NULL;
    if (fclose(out) != 0) result = -1;
    out = NULL;
    if (result == 0 && rename(tmp, file) != 0) result = -1;
    if (result == 0 && unlink(real) != 0) {
        unlink(file);
        result = -1;
    }
    if (result == 0) status = 0;
done:
    if (in) fclose(in);
    if (out) fclose(out);
    if (result != 0 && tmp[0]) unlink(tmp);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return result == 0 ? JNI_TRUE : JNI_FALSE;
}

/* Restores a hidden file, byte for byte, to the path it was hidden from. */
JNIEXPORT jboolean JNICALL Java_com_valvatec_data_media_MediaCore_de(JNIEnv *env, jclass cls, jstring jpath) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char original[PATH_MAX_LEN], file[PATH_MAX_LEN], preview[PATH_MAX_LEN];
    int type, result = -1;
    FILE *in = open_vault(path, original, &type);

    status = 1;
    if (in != NULL) {
        status = 2;
        result = extract(in, path, original);
        fclose(in);
        if (result == 0) {
            status = 0;
            vault_file(file, "m", path, "");
            unlink(file);
            preview_file(preview, original);
            unlink(preview);
        }
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return result == 0 ? JNI_TRUE : JNI_FALSE;
}

/* With show, writes a plain preview of a hidden file and returns its path; without, deletes it. */
JNIEXPORT jstring JNICALL Java_com_valvatec_data_media_MediaCore_pr(JNIEnv *env, jclass cls, jstring jpath, jboolean show) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char preview[PATH_MAX_LEN], original[PATH_MAX_LEN];
    jstring result = NULL;
    struct stat st;
    int type;

    preview_file(preview, path);
    if (!show) {
        unlink(preview);
    } else if (stat(preview, &st) == 0) {
        result = new_string(env, preview);
    } else {
        FILE *in = open_vault(path, original, &type);
        if (in != NULL) {
            if (extract(in, path, preview) == 0) result = new_string(env, preview);
            fclose(in);
        }
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return result;
}

JNIEXPORT jint JNICALL Java_com_valvatec_data_media_MediaCore_e(JNIEnv *env, jclass cls) {
    return status;
}

/* The path of the thumbnail kept for a hidden file. */
JNIEXPORT jstring JNICALL Java_com_valvatec_data_media_MediaCore_sj__Ljava_lang_String_2Z(JNIEnv *env, jclass cls, jstring jpath, jboolean video) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    char thumb[PATH_MAX_LEN];
    vault_file(thumb, "t", path, "");
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return new_string(env, thumb);
}
