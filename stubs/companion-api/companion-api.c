/*
 * A stand-in for companion-api, the maker's native library under avd.sdk.CompanionAPI, which is
 * not to be had. It is JNI in C with only the members that the Java side calls, and it does the
 * library's work against the device stand-in (stubs/device6140): it connects over Wi-Fi (TCP) or
 * over Bluetooth through avd.sdk.BluetoothConnector, turns each call into a request line of the
 * device's protocol (described at the top of Device6140.java) and its answer back into a result,
 * keeps the registered callbacks and raises them from the device's events, keeps resources in
 * the resource directory, and builds print jobs from Lnt templates.
 *
 * An Lnt template is text; a field in it is written {name}, and each entry of the print data is
 * written name=value. A field with no value in the data stays as it is.
 */
#include <jni.h>
#include <pthread.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <dirent.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/stat.h>

enum {
    ERR_HANDLE = 1, ERR_CONNECT = 2, ERR_ADDRESS = 3, ERR_COMM = 4, ERR_ARG = 5, ERR_UNKNOWN_CODE = 6,
    ERR_TOO_MANY = 7, ERR_RES_PATH = 8, ERR_RES_DIR = 9, ERR_RES_NOT_FOUND = 10, ERR_RES_READ = 11,
    ERR_RES_WRITE = 12, ERR_BT_CONNECT = 13, ERR_BT_UNAVAILABLE = 14, ERR_BT_BUSY = 15
};

static const struct { int code; const char *text; } error_texts[] = {
    { ERR_HANDLE, "Invalid device handle." },
    { ERR_CONNECT, "Cannot connect to the device." },
    { ERR_ADDRESS, "Invalid device address." },
    { ERR_COMM, "Communication with the device failed." },
    { ERR_ARG, "Invalid argument." },
    { ERR_UNKNOWN_CODE, "Unknown error code." },
    { ERR_TOO_MANY, "Too many open connections." },
    { ERR_RES_PATH, "Resource path is not initialized." },
    { ERR_RES_DIR, "Resource path is not an existing directory." },
    { ERR_RES_NOT_FOUND, "Resource not found." },
    { ERR_RES_READ, "Resource file cannot be read." },
    { ERR_RES_WRITE, "Resource cannot be saved." },
    { ERR_BT_CONNECT, "Bluetooth connection failed." },
    { ERR_BT_UNAVAILABLE, "Bluetooth is not available." },
    { ERR_BT_BUSY, "A Bluetooth link is already open." },
    /* codes of the device */
    { 20, "Setting is read-only." },
    { 21, "Printer is in error state." },
    { 22, "Request not understood by the device." },
    { 30, "Printer out of paper." },
    { 31, "Print head open." },
    { 32, "Paper jam." },
    { 40, "Battery low." },
    { 41, "Device overheated." },
};

#define MAX_LINKS 8
#define MAX_CALLBACKS 256
#define ANSWER_TIMEOUT_SECONDS 10

typedef struct {
    int handle;          /* 0: free slot */
    int bluetooth;
    int closing;         /* Disconnect is closing it */
    int busy;            /* a request waits for its answer */
    int fd;
    pthread_t reader;
    char *answer;
    char *input;         /* bytes received, not yet a whole line */
    size_t input_length;
} link_t;

typedef struct { long id; int handle; int type; jobject callback; } registration_t;

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;
static link_t links[MAX_LINKS];
static int last_handle;
static registration_t registrations[MAX_CALLBACKS];
static long last_registration;
static char resource_dir[4096];
static const char *resource_ext[] = { "lnt", "fnt", "gfx" };
#define RESOURCE_ALL 3

static jclass scan_class, button_class, error_class, entry_class, exception_class, connector_class, illegal_argument_class;
static jmethodID scan_init, button_init, error_init, entry_init, notify_method, start_method, write_method, read_method, stop_method;
static jfieldID scan_device, scan_data, button_device, button_offset, button_state, error_device, error_code;
static jfieldID entry_alias, entry_type, peer_field;

static void throw_code(JNIEnv *env, int code) {
    char message[16];
    snprintf(message, sizeof message, "%d", code);
    (*env)->ThrowNew(env, exception_class, message);
}

static jclass global_class(JNIEnv *env, const char *name) {
    jclass local = (*env)->FindClass(env, name);
    jclass global = (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    return global;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_8;
}

/* Called when CompanionAPI loads: keeps the classes that native threads need. */
JNIEXPORT void JNICALL Java_avd_sdk_BluetoothConnector_Init(JNIEnv *env, jclass cls) {
    scan_class = global_class(env, "avd/sdk/CompanionAPI$CDCallbackScanData");
    button_class = global_class(env, "avd/sdk/CompanionAPI$CDCallbackButtonData");
    error_class = global_class(env, "avd/sdk/CompanionAPI$CDCallbackErrorData");
    entry_class = global_class(env, "avd/sdk/CompanionAPI$CDResourceEntry");
    exception_class = global_class(env, "avd/sdk/CompanionAPIException");
    illegal_argument_class = global_class(env, "java/lang/IllegalArgumentException");
    jclass callback_class = (*env)->FindClass(env, "avd/sdk/CompanionAPI$CDCallback");
    notify_method = (*env)->GetMethodID(env, callback_class, "NotifyCallback", "(Ljava/lang/Object;)V");
    peer_field = (*env)->GetFieldID(env, callback_class, "peer", "J");
    scan_init = (*env)->GetMethodID(env, scan_class, "<init>", "()V");
    scan_device = (*env)->GetFieldID(env, scan_class, "hDevice", "I");
    scan_data = (*env)->GetFieldID(env, scan_class, "bData", "[B");
    button_init = (*env)->GetMethodID(env, button_class, "<init>", "()V");
    button_device = (*env)->GetFieldID(env, button_class, "hDevice", "I");
    button_offset = (*env)->GetFieldID(env, button_class, "nButtonOffset", "I");
    button_state = (*env)->GetFieldID(env, button_class, "bButtonState", "B");
    error_init = (*env)->GetMethodID(env, error_class, "<init>", "()V");
    error_device = (*env)->GetFieldID(env, error_class, "hDevice", "I");
    error_code = (*env)->GetFieldID(env, error_class, "nError", "I");
    entry_init = (*env)->GetMethodID(env, entry_class, "<init>", "()V");
    entry_alias = (*env)->GetFieldID(env, entry_class, "alias", "Ljava/lang/String;");
    entry_type = (*env)->GetFieldID(env, entry_class, "nType", "I");
    connector_class = (*env)->NewGlobalRef(env, cls);
    start_method = (*env)->GetStaticMethodID(env, cls, "Start", "(Ljava/lang/String;)I");
    write_method = (*env)->GetStaticMethodID(env, cls, "Write", "([B)V");
    read_method = (*env)->GetStaticMethodID(env, cls, "Read", "(I)[B");
    stop_method = (*env)->GetStaticMethodID(env, cls, "Stop", "()V");
}

/* ---- hex ---- */

static char *to_hex(const unsigned char *bytes, size_t length) {
    static const char digits[] = "0123456789abcdef";
    char *hex = malloc(length * 2 + 1);
    for (size_t i = 0; i < length; i++) {
        hex[2 * i] = digits[bytes[i] >> 4];
        hex[2 * i + 1] = digits[bytes[i] & 15];
    }
    hex[length * 2] = 0;
    return hex;
}

static int hex_digit(char c) {
    return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

/* Decodes hex up to a space or the end; returns the number of bytes, or -1. */
static int from_hex(const char *hex, unsigned char *bytes, size_t capacity) {
    size_t n = 0;
    for (; hex[0] && hex[0] != ' '; hex += 2) {
        int high = hex_digit(hex[0]), low = hex[1] ? hex_digit(hex[1]) : -1;
        if (high < 0 || low < 0 || n >= capacity) {
            return -1;
        }
        bytes[n++] = (unsigned char) (high << 4 | low);
    }
    return (int) n;
}

/* ---- a growing string ---- */

typedef struct { char *text; size_t length, capacity; } buffer_t;

static void append(buffer_t *b, const char *text, size_t length) {
    if (b->length + length + 1 > b->capacity) {
        b->capacity = (b->length + length + 1) * 2;
        b->text = realloc(b->text, b->capacity);
    }
    memcpy(b->text + b->length, text, length);
    b->length += length;
    b->text[b->length] = 0;
}

static void append_text(buffer_t *b, const char *text) {
    append(b, text, strlen(text));
}

static void append_hex(buffer_t *b, const unsigned char *bytes, size_t length) {
    char *hex = to_hex(bytes, length);
    append_text(b, hex);
    free(hex);
}

/* ---- callbacks ---- */

static JNIEnv *attached_env(void) {
    JNIEnv *env;
    if ((*jvm)->GetEnv(jvm, (void **) &env, JNI_VERSION_1_8) != JNI_OK) {
        (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
    }
    return env;
}

/* Hands data to every callback registered for that device and event type. */
static void dispatch(JNIEnv *env, int handle, int type, jobject data) {
    jobject targets[MAX_CALLBACKS];
    int count = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_CALLBACKS; i++) {
        if (registrations[i].callback && registrations[i].handle == handle && registrations[i].type == type) {
            targets[count++] = (*env)->NewLocalRef(env, registrations[i].callback);
        }
    }
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < count; i++) {
        (*env)->CallVoidMethod(env, targets[i], notify_method, data);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, targets[i]);
    }
    (*env)->DeleteLocalRef(env, data);
}

static void dispatch_error(JNIEnv *env, int handle, int type, int code) {
    jobject data = (*env)->NewObject(env, error_class, error_init);
    (*env)->SetIntField(env, data, error_device, handle);
    (*env)->SetIntField(env, data, error_code, code);
    dispatch(env, handle, type, data);
}

/* "EVT type ..." from the device */
static void dispatch_event(JNIEnv *env, int handle, const char *line) {
    int type = 0, first = 0, second = 0, offset = 0;
    if (sscanf(line, "EVT %d %n", &type, &offset) < 1) {
        return;
    }
    const char *rest = line + offset;
    if (type == 2) {
        size_t capacity = strlen(rest) / 2 + 1;
        unsigned char *bytes = malloc(capacity);
        int length = from_hex(rest, bytes, capacity);
        if (length >= 0) {
            bytes[length] = 0; /* the closing byte */
            jbyteArray array = (*env)->NewByteArray(env, length + 1);
            (*env)->SetByteArrayRegion(env, array, 0, length + 1, (jbyte *) bytes);
            jobject data = (*env)->NewObject(env, scan_class, scan_init);
            (*env)->SetIntField(env, data, scan_device, handle);
            (*env)->SetObjectField(env, data, scan_data, array);
            (*env)->DeleteLocalRef(env, array);
            dispatch(env, handle, type, data);
        }
        free(bytes);
    } else if (type == 4 && sscanf(rest, "%d %d", &first, &second) == 2) {
        jobject data = (*env)->NewObject(env, button_class, button_init);
        (*env)->SetIntField(env, data, button_device, handle);
        (*env)->SetIntField(env, data, button_offset, first);
        (*env)->SetByteField(env, data, button_state, (jbyte) second);
        dispatch(env, handle, type, data);
    } else if ((type == 1 || type == 5) && sscanf(rest, "%d", &first) == 1) {
        dispatch_error(env, handle, type, first);
    }
}

static void forget_callbacks(JNIEnv *env, int handle) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_CALLBACKS; i++) {
        if (registrations[i].callback && registrations[i].handle == handle) {
            (*env)->DeleteGlobalRef(env, registrations[i].callback);
            registrations[i].callback = NULL;
        }
    }
    pthread_mutex_unlock(&lock);
}

/* ---- links ---- */

static link_t *find_link(int handle) {
    for (int i = 0; i < MAX_LINKS; i++) {
        if (handle > 0 && links[i].handle == handle) {
            return &links[i];
        }
    }
    return NULL;
}

/* With the lock held. */
static void free_link(link_t *l) {
    free(l->answer);
    free(l->input);
    memset(l, 0, sizeof *l);
    pthread_cond_broadcast(&changed);
}

/* Takes bytes from the device: answers go to the waiting request, events to the callbacks. */
static void link_input(JNIEnv *env, link_t *l, int handle, const char *data, size_t length) {
    pthread_mutex_lock(&lock);
    if (l->handle == handle) {
        l->input = realloc(l->input, l->input_length + length);
        memcpy(l->input + l->input_length, data, length);
        l->input_length += length;
    }
    for (;;) {
        char *end = l->handle == handle && l->input_length ? memchr(l->input, '\n', l->input_length) : NULL;
        if (!end) {
            break;
        }
        size_t line_length = end - l->input;
        char *line = malloc(line_length + 1);
        memcpy(line, l->input, line_length);
        line[line_length] = 0;
        l->input_length -= line_length + 1;
        memmove(l->input, end + 1, l->input_length);
        if (strncmp(line, "EVT ", 4) == 0) {
            pthread_mutex_unlock(&lock);
            dispatch_event(env, handle, line);
            free(line);
            pthread_mutex_lock(&lock);
        } else {
            free(l->answer);
            l->answer = line;
            pthread_cond_broadcast(&changed);
        }
    }
    pthread_mutex_unlock(&lock);
}

/* The link broke: the handle is closed and the connection error callbacks get error 0. */
static void link_lost(JNIEnv *env, link_t *l, int handle) {
    pthread_mutex_lock(&lock);
    if (l->handle != handle || l->closing) {
        pthread_mutex_unlock(&lock);
        return;
    }
    int bluetooth = l->bluetooth;
    if (!bluetooth) {
        close(l->fd);
        pthread_detach(l->reader);
    }
    free_link(l);
    pthread_mutex_unlock(&lock);
    if (bluetooth) {
        (*env)->CallStaticVoidMethod(env, connector_class, stop_method);
        (*env)->ExceptionClear(env);
    }
    dispatch_error(env, handle, 6, 0);
    forget_callbacks(env, handle);
}

static void *tcp_reader(void *argument) {
    link_t *l = argument;
    JNIEnv *env = attached_env();
    pthread_mutex_lock(&lock);
    int handle = l->handle, fd = l->fd;
    pthread_mutex_unlock(&lock);
    char data[4096];
    ssize_t n;
    while ((n = recv(fd, data, sizeof data, 0)) > 0) {
        link_input(env, l, handle, data, (size_t) n);
    }
    link_lost(env, l, handle);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

/* With the lock held: a free slot with a new handle, or NULL. */
static link_t *new_link(int bluetooth) {
    for (int i = 0; i < MAX_LINKS; i++) {
        if (!links[i].handle) {
            links[i].handle = ++last_handle;
            links[i].bluetooth = bluetooth;
            return &links[i];
        }
    }
    return NULL;
}

static int is_mac_address(const char *address) {
    if (strlen(address) != 17) {
        return 0;
    }
    for (int i = 0; i < 17; i++) {
        if (i % 3 == 2 ? address[i] != ':' : hex_digit(address[i]) < 0) {
            return 0;
        }
    }
    return 1;
}

static int connect_wifi(const char *address) {
    char host[256];
    const char *colon = strrchr(address, ':');
    if (!colon || colon == address || colon - address >= (long) sizeof host || !colon[1]) {
        return -ERR_ADDRESS;
    }
    memcpy(host, address, colon - address);
    host[colon - address] = 0;
    if (host[0] == '[') {
        memmove(host, host + 1, strlen(host));
        host[strlen(host) - 1] = 0;
    }
    struct addrinfo hints = { .ai_family = AF_UNSPEC, .ai_socktype = SOCK_STREAM }, *found;
    if (getaddrinfo(host, colon + 1, &hints, &found) != 0) {
        return -ERR_ADDRESS;
    }
    int fd = -1;
    for (struct addrinfo *a = found; a && fd < 0; a = a->ai_next) {
        fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
        if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(found);
    if (fd < 0) {
        return -ERR_CONNECT;
    }
    pthread_mutex_lock(&lock);
    link_t *l = new_link(0);
    if (!l) {
        pthread_mutex_unlock(&lock);
        close(fd);
        return -ERR_TOO_MANY;
    }
    l->fd = fd;
    int handle = l->handle;
    pthread_create(&l->reader, NULL, tcp_reader, l);
    pthread_mutex_unlock(&lock);
    return handle;
}

static int connect_bluetooth(JNIEnv *env, jstring address) {
    pthread_mutex_lock(&lock);
    link_t *l = NULL;
    for (int i = 0; i < MAX_LINKS; i++) {
        if (links[i].handle && links[i].bluetooth) {
            pthread_mutex_unlock(&lock);
            return -ERR_BT_BUSY;
        }
    }
    l = new_link(1);
    int handle = l ? l->handle : 0;
    pthread_mutex_unlock(&lock);
    if (!l) {
        return -ERR_TOO_MANY;
    }
    int code = ERR_BT_UNAVAILABLE;
    if (start_method) {
        code = (*env)->CallStaticIntMethod(env, connector_class, start_method, address);
    }
    jthrowable thrown = (*env)->ExceptionOccurred(env);
    if (thrown) {
        (*env)->ExceptionClear(env);
        code = (*env)->IsInstanceOf(env, thrown, illegal_argument_class) ? ERR_ADDRESS : ERR_BT_UNAVAILABLE;
        (*env)->DeleteLocalRef(env, thrown);
    }
    if (code == 0) {
        return handle;
    }
    pthread_mutex_lock(&lock);
    if (l->handle == handle) {
        free_link(l);
    }
    pthread_mutex_unlock(&lock);
    return -code;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_Connect(JNIEnv *env, jclass cls, jint type, jstring address) {
    if (!address) {
        throw_code(env, ERR_ADDRESS);
        return 0;
    }
    const char *text = (*env)->GetStringUTFChars(env, address, NULL);
    int mac = is_mac_address(text);
    int result;
    if (type == 0 || (type == 3 && mac)) {
        result = connect_bluetooth(env, address);
    } else if (type == 1 || type == 3) {
        result = connect_wifi(text);
    } else {
        result = -ERR_ARG;
    }
    (*env)->ReleaseStringUTFChars(env, address, text);
    if (result < 0) {
        throw_code(env, -result);
        return 0;
    }
    return result;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_Disconnect(JNIEnv *env, jclass cls, jint handle) {
    pthread_mutex_lock(&lock);
    link_t *l = find_link(handle);
    if (!l || l->closing) {
        pthread_mutex_unlock(&lock);
        return ERR_HANDLE;
    }
    l->closing = 1;
    pthread_cond_broadcast(&changed);
    pthread_mutex_unlock(&lock);
    if (l->bluetooth) {
        (*env)->CallStaticVoidMethod(env, connector_class, stop_method);
        (*env)->ExceptionClear(env);
    } else {
        shutdown(l->fd, SHUT_RDWR);
        if (pthread_equal(l->reader, pthread_self())) {
            pthread_detach(l->reader);
        } else {
            pthread_join(l->reader, NULL);
        }
        close(l->fd);
    }
    pthread_mutex_lock(&lock);
    free_link(l);
    pthread_mutex_unlock(&lock);
    forget_callbacks(env, handle);
    return 0;
}

/* Bluetooth: BluetoothConnector's reader thread tells that data came, or that the link broke. */
JNIEXPORT void JNICALL Java_avd_sdk_BluetoothConnector_NotifyDataAvailable(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    link_t *l = NULL;
    for (int i = 0; i < MAX_LINKS; i++) {
        if (links[i].handle && links[i].bluetooth && !links[i].closing) {
            l = &links[i];
        }
    }
    int handle = l ? l->handle : 0;
    pthread_mutex_unlock(&lock);
    if (!l) {
        return; /* no open Bluetooth link: a late notification */
    }
    jbyteArray data = (*env)->CallStaticObjectMethod(env, connector_class, read_method, 800);
    (*env)->ExceptionClear(env);
    if (!data) {
        link_lost(env, l, handle);
        return;
    }
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    link_input(env, l, handle, (const char *) bytes, (size_t) length);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    (*env)->DeleteLocalRef(env, data);
}

static int send_line(JNIEnv *env, link_t *l, const char *line) {
    size_t length = strlen(line);
    if (l->bluetooth) {
        jbyteArray data = (*env)->NewByteArray(env, (jsize) length + 1);
        (*env)->SetByteArrayRegion(env, data, 0, (jsize) length, (const jbyte *) line);
        (*env)->SetByteArrayRegion(env, data, (jsize) length, 1, (const jbyte *) "\n");
        (*env)->CallStaticVoidMethod(env, connector_class, write_method, data);
        (*env)->DeleteLocalRef(env, data);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            return ERR_COMM;
        }
        return 0;
    }
    char *copy = malloc(length + 1);
    memcpy(copy, line, length);
    copy[length] = '\n';
    size_t sent = 0;
    while (sent <= length) {
        ssize_t n = send(l->fd, copy + sent, length + 1 - sent, MSG_NOSIGNAL);
        if (n <= 0) {
            break;
        }
        sent += (size_t) n;
    }
    free(copy);
    return sent == length + 1 ? 0 : ERR_COMM;
}

/* Sends one request line and waits for the device's answer, which the caller frees. */
static int request(JNIEnv *env, int handle, const char *line, char **answer) {
    pthread_mutex_lock(&lock);
    link_t *l = find_link(handle);
    while (l && l->handle == handle && l->busy) {
        pthread_cond_wait(&changed, &lock);
    }
    if (!l || l->handle != handle || l->closing) {
        pthread_mutex_unlock(&lock);
        return l ? ERR_COMM : ERR_HANDLE;
    }
    l->busy = 1;
    free(l->answer);
    l->answer = NULL;
    pthread_mutex_unlock(&lock);
    int code = send_line(env, l, line);
    struct timespec deadline;
    clock_gettime(CLOCK_REALTIME, &deadline);
    deadline.tv_sec += ANSWER_TIMEOUT_SECONDS;
    pthread_mutex_lock(&lock);
    while (!code && l->handle == handle && !l->closing && !l->answer) {
        if (pthread_cond_timedwait(&changed, &lock, &deadline) == ETIMEDOUT) {
            code = ERR_COMM;
        }
    }
    if (!code && (l->handle != handle || !l->answer)) {
        code = ERR_COMM;
    }
    if (!code) {
        *answer = l->answer;
        l->answer = NULL;
    }
    if (l->handle == handle) {
        l->busy = 0;
        pthread_cond_broadcast(&changed);
    }
    pthread_mutex_unlock(&lock);
    return code;
}

/* 0 for "OK...", the device's code for "ERR code" */
static int answer_code(const char *answer) {
    int code;
    if (strncmp(answer, "OK", 2) == 0) {
        return 0;
    }
    return sscanf(answer, "ERR %d", &code) == 1 ? code : ERR_COMM;
}

static int simple_request(JNIEnv *env, int handle, const char *line) {
    char *answer = NULL;
    int code = request(env, handle, line, &answer);
    if (!code) {
        code = answer_code(answer);
    }
    free(answer);
    return code;
}

static void append_number(buffer_t *b, const char *format, int number) {
    char text[32];
    snprintf(text, sizeof text, format, number);
    append_text(b, text);
}

/* setting=hex of a CDParameter: its values, else its bValue */
static void append_value(JNIEnv *env, buffer_t *b, jobject parameter) {
    jclass cls = (*env)->GetObjectClass(env, parameter);
    append_number(b, " %d=", (*env)->GetIntField(env, parameter, (*env)->GetFieldID(env, cls, "nSetting", "I")));
    jbyteArray values = (*env)->GetObjectField(env, parameter, (*env)->GetFieldID(env, cls, "values", "[B"));
    if (values) {
        jsize length = (*env)->GetArrayLength(env, values);
        jbyte *bytes = (*env)->GetByteArrayElements(env, values, NULL);
        append_hex(b, (unsigned char *) bytes, (size_t) length);
        (*env)->ReleaseByteArrayElements(env, values, bytes, JNI_ABORT);
        (*env)->DeleteLocalRef(env, values);
    } else {
        unsigned char value = (unsigned char) (*env)->GetByteField(env, parameter, (*env)->GetFieldID(env, cls, "bValue", "B"));
        append_hex(b, &value, 1);
    }
    (*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_SetParameter(JNIEnv *env, jclass cls, jint handle, jint count,
        jbyte category, jobjectArray parameters) {
    buffer_t line = { 0 };
    append_number(&line, "SET %d", category);
    for (int i = 0; i < count; i++) {
        jobject parameter = (*env)->GetObjectArrayElement(env, parameters, i);
        append_value(env, &line, parameter);
        (*env)->DeleteLocalRef(env, parameter);
    }
    int code = simple_request(env, handle, line.text);
    free(line.text);
    return code;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_GetParameter(JNIEnv *env, jclass cls, jint handle, jint count,
        jbyte category, jobjectArray parameters) {
    buffer_t line = { 0 };
    append_number(&line, "GET %d", category);
    jclass parameter_class = NULL;
    for (int i = 0; i < count; i++) {
        jobject parameter = (*env)->GetObjectArrayElement(env, parameters, i);
        parameter_class = parameter_class ? parameter_class : (*env)->GetObjectClass(env, parameter);
        append_number(&line, " %d", (*env)->GetIntField(env, parameter, (*env)->GetFieldID(env, parameter_class, "nSetting", "I")));
        (*env)->DeleteLocalRef(env, parameter);
    }
    char *answer = NULL;
    int code = request(env, handle, line.text, &answer);
    free(line.text);
    if (!code && !(code = answer_code(answer))) {
        const char *value = answer + 2;
        unsigned char *bytes = malloc(strlen(answer) / 2 + 1);
        for (int i = 0; i < count && !code; i++) {
            int length = *value == ' ' ? from_hex(++value, bytes, strlen(answer) / 2 + 1) : -1;
            if (length < 0) {
                code = ERR_COMM;
                break;
            }
            value += 2 * length;
            jobject parameter = (*env)->GetObjectArrayElement(env, parameters, i);
            jbyteArray array = (*env)->NewByteArray(env, length);
            (*env)->SetByteArrayRegion(env, array, 0, length, (jbyte *) bytes);
            (*env)->SetObjectField(env, parameter, (*env)->GetFieldID(env, parameter_class, "returnValues", "[B"), array);
            (*env)->SetIntField(env, parameter, (*env)->GetFieldID(env, parameter_class, "nReturnLength", "I"), length);
            (*env)->DeleteLocalRef(env, array);
            (*env)->DeleteLocalRef(env, parameter);
        }
        free(bytes);
    }
    free(answer);
    return code;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_SendCommand(JNIEnv *env, jclass cls, jint handle, jint count,
        jbyte category, jobjectArray parameters) {
    int code = 0;
    for (int i = 0; i < count && !code; i++) {
        buffer_t line = { 0 };
        append_number(&line, "CMD %d", category);
        jobject parameter = (*env)->GetObjectArrayElement(env, parameters, i);
        append_value(env, &line, parameter);
        (*env)->DeleteLocalRef(env, parameter);
        code = simple_request(env, handle, line.text);
        free(line.text);
    }
    return code;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_RawSend(JNIEnv *env, jclass cls, jint handle, jint length, jbyteArray data) {
    if (!data || length < 0 || length > (*env)->GetArrayLength(env, data)) {
        return ERR_ARG;
    }
    buffer_t line = { 0 };
    append_text(&line, "RAW ");
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    append_hex(&line, (unsigned char *) bytes, (size_t) length);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    int code = simple_request(env, handle, line.text);
    free(line.text);
    return code;
}

/* ---- callbacks registered from Java ---- */

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_00024CDCallback_RegisterCallback(JNIEnv *env, jobject callback,
        jint type, jint handle) {
    if (type < 1 || type > 6) {
        return ERR_ARG;
    }
    long id = (long) (*env)->GetLongField(env, callback, peer_field);
    pthread_mutex_lock(&lock);
    if (!find_link(handle)) {
        pthread_mutex_unlock(&lock);
        return ERR_HANDLE;
    }
    registration_t *r = NULL;
    for (int i = 0; i < MAX_CALLBACKS && !r; i++) {
        if (registrations[i].callback && id && registrations[i].id == id) {
            r = &registrations[i];
        }
    }
    for (int i = 0; i < MAX_CALLBACKS && !r; i++) {
        if (!registrations[i].callback) {
            r = &registrations[i];
            r->id = ++last_registration;
            r->callback = (*env)->NewGlobalRef(env, callback);
        }
    }
    if (r) {
        r->handle = handle;
        r->type = type;
        (*env)->SetLongField(env, callback, peer_field, (jlong) r->id);
    }
    pthread_mutex_unlock(&lock);
    return r ? 0 : ERR_TOO_MANY;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_00024CDCallback_DeregisterCallback(JNIEnv *env, jobject callback) {
    long id = (long) (*env)->GetLongField(env, callback, peer_field);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_CALLBACKS; i++) {
        if (registrations[i].callback && id && registrations[i].id == id) {
            (*env)->DeleteGlobalRef(env, registrations[i].callback);
            registrations[i].callback = NULL;
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->SetLongField(env, callback, peer_field, 0);
    return 0;
}

/* ---- resources, kept in the resource directory as alias.lnt, alias.fnt, alias.gfx ---- */

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_Initialize(JNIEnv *env, jclass cls, jstring path) {
    if (!path) {
        return ERR_ARG;
    }
    const char *text = (*env)->GetStringUTFChars(env, path, NULL);
    struct stat status;
    int code = strlen(text) >= sizeof resource_dir - 300 || stat(text, &status) != 0 || !S_ISDIR(status.st_mode)
            ? ERR_RES_DIR : 0;
    if (!code) {
        pthread_mutex_lock(&lock);
        strcpy(resource_dir, text);
        pthread_mutex_unlock(&lock);
    }
    (*env)->ReleaseStringUTFChars(env, path, text);
    return code;
}

/* The file of a resource; the checks that every resource call makes. */
static int resource_file(int type, const char *alias, char *file, size_t size) {
    if (!resource_dir[0]) {
        return ERR_RES_PATH;
    }
    if (type < 0 || type > RESOURCE_ALL || !alias || !alias[0] || alias[0] == '.' || strchr(alias, '/')
            || strlen(alias) > 200) {
        return ERR_ARG;
    }
    if (type < RESOURCE_ALL) {
        snprintf(file, size, "%s/%s.%s", resource_dir, alias, resource_ext[type]);
    }
    return 0;
}

static int copy_file(const char *from, const char *to) {
    FILE *in = fopen(from, "rb");
    if (!in) {
        return ERR_RES_READ;
    }
    FILE *out = fopen(to, "wb");
    int code = out ? 0 : ERR_RES_WRITE;
    char data[4096];
    size_t n;
    while (!code && (n = fread(data, 1, sizeof data, in)) > 0) {
        code = fwrite(data, 1, n, out) == n ? 0 : ERR_RES_WRITE;
    }
    if (!code && ferror(in)) {
        code = ERR_RES_READ;
    }
    fclose(in);
    if (out && fclose(out) != 0) {
        code = ERR_RES_WRITE;
    }
    return code;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_SaveResource(JNIEnv *env, jclass cls, jint type, jstring alias, jstring path) {
    if (!alias || !path || type == RESOURCE_ALL) {
        return ERR_ARG;
    }
    const char *name = (*env)->GetStringUTFChars(env, alias, NULL);
    const char *from = (*env)->GetStringUTFChars(env, path, NULL);
    char file[sizeof resource_dir + 256];
    int code = resource_file(type, name, file, sizeof file);
    if (!code) {
        code = copy_file(from, file);
    }
    (*env)->ReleaseStringUTFChars(env, alias, name);
    (*env)->ReleaseStringUTFChars(env, path, from);
    return code;
}

/* Checks, or with remove removes, the resource of that type, or of every type for All. */
static int find_resource(JNIEnv *env, jint type, jstring alias, int remove) {
    if (!alias) {
        return ERR_ARG;
    }
    const char *name = (*env)->GetStringUTFChars(env, alias, NULL);
    char file[sizeof resource_dir + 256];
    int code = resource_file(type, name, file, sizeof file);
    int found = 0;
    for (int t = 0; !code && t < RESOURCE_ALL; t++) {
        if (type == RESOURCE_ALL || type == t) {
            struct stat status;
            resource_file(t, name, file, sizeof file);
            if (stat(file, &status) == 0 && S_ISREG(status.st_mode)) {
                found++;
                if (remove && unlink(file) != 0) {
                    code = ERR_RES_WRITE;
                }
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, alias, name);
    return code ? code : found ? 0 : ERR_RES_NOT_FOUND;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_CheckResource(JNIEnv *env, jclass cls, jint type, jstring alias) {
    return find_resource(env, type, alias, 0);
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_RemoveResource(JNIEnv *env, jclass cls, jint type, jstring alias) {
    return find_resource(env, type, alias, 1);
}

JNIEXPORT jobjectArray JNICALL Java_avd_sdk_CompanionAPI_GetResourceList(JNIEnv *env, jclass cls, jint type) {
    if (!resource_dir[0] || type < 0 || type > RESOURCE_ALL) {
        throw_code(env, !resource_dir[0] ? ERR_RES_PATH : ERR_ARG);
        return NULL;
    }
    DIR *dir = opendir(resource_dir);
    if (!dir) {
        throw_code(env, ERR_RES_DIR);
        return NULL;
    }
    jobject entries[1024];
    int count = 0;
    for (struct dirent *d; count < 1024 && (d = readdir(dir)); ) {
        char *dot = strrchr(d->d_name, '.');
        for (int t = 0; dot && dot != d->d_name && t < RESOURCE_ALL; t++) {
            if ((type == RESOURCE_ALL || type == t) && strcmp(dot + 1, resource_ext[t]) == 0) {
                *dot = 0;
                jobject entry = (*env)->NewObject(env, entry_class, entry_init);
                jstring alias = (*env)->NewStringUTF(env, d->d_name);
                (*env)->SetObjectField(env, entry, entry_alias, alias);
                (*env)->SetIntField(env, entry, entry_type, t);
                (*env)->DeleteLocalRef(env, alias);
                entries[count++] = entry;
                break;
            }
        }
    }
    closedir(dir);
    jobjectArray array = (*env)->NewObjectArray(env, count, entry_class, NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, entries[i]);
        (*env)->DeleteLocalRef(env, entries[i]);
    }
    return array;
}

/* ---- printing ---- */

/* The value of field name in data (entries name=value), or NULL. */
static const char *field_value(const char **data, int count, const char *name, size_t length) {
    for (int i = 0; i < count; i++) {
        if (data[i] && strncmp(data[i], name, length) == 0 && data[i][length] == '=') {
            return data[i] + length + 1;
        }
    }
    return NULL;
}

JNIEXPORT jint JNICALL Java_avd_sdk_CompanionAPI_Print(JNIEnv *env, jclass cls, jint handle, jstring alias,
        jint quantity, jobjectArray data) {
    if (!alias || quantity < 1) {
        return ERR_ARG;
    }
    const char *name = (*env)->GetStringUTFChars(env, alias, NULL);
    char file[sizeof resource_dir + 256];
    int code = resource_file(0, name, file, sizeof file);
    (*env)->ReleaseStringUTFChars(env, alias, name);
    FILE *in = code ? NULL : fopen(file, "rb");
    if (!in) {
        return code ? code : ERR_RES_NOT_FOUND;
    }
    buffer_t template = { 0 }, label = { 0 }, line = { 0 };
    char chunk[4096];
    size_t n;
    while ((n = fread(chunk, 1, sizeof chunk, in)) > 0) {
        append(&template, chunk, n);
    }
    fclose(in);
    int count = data ? (*env)->GetArrayLength(env, data) : 0;
    const char **values = calloc((size_t) count + 1, sizeof *values);
    jstring *strings = calloc((size_t) count + 1, sizeof *strings);
    for (int i = 0; i < count; i++) {
        strings[i] = (*env)->GetObjectArrayElement(env, data, i);
        values[i] = strings[i] ? (*env)->GetStringUTFChars(env, strings[i], NULL) : NULL;
    }
    for (const char *p = template.text ? template.text : ""; *p; ) {
        const char *close = *p == '{' ? strchr(p, '}') : NULL;
        const char *value = close ? field_value(values, count, p + 1, close - p - 1) : NULL;
        if (value) {
            append_text(&label, value);
            p = close + 1;
        } else {
            append(&label, p++, 1);
        }
    }
    for (int i = 0; i < count; i++) {
        if (strings[i]) {
            (*env)->ReleaseStringUTFChars(env, strings[i], values[i]);
            (*env)->DeleteLocalRef(env, strings[i]);
        }
    }
    append_number(&line, "PRINT %d ", quantity);
    append_hex(&line, (unsigned char *) (label.text ? label.text : ""), label.length);
    code = simple_request(env, handle, line.text);
    free(values);
    free(strings);
    free(template.text);
    free(label.text);
    free(line.text);
    return code;
}

/* ---- texts ---- */

JNIEXPORT jstring JNICALL Java_avd_sdk_CompanionAPI_GetErrorText(JNIEnv *env, jclass cls, jint code) {
    for (size_t i = 0; i < sizeof error_texts / sizeof error_texts[0]; i++) {
        if (error_texts[i].code == code) {
            return (*env)->NewStringUTF(env, error_texts[i].text);
        }
    }
    throw_code(env, ERR_UNKNOWN_CODE);
    return NULL;
}

/* Component 1 is the CDIL: its version in hhXXXXYYY form (model type, ddmm, minor version). */
JNIEXPORT jstring JNICALL Java_avd_sdk_CompanionAPI_GetComponentVersion(JNIEnv *env, jclass cls, jint component) {
    return component == 1 ? (*env)->NewStringUTF(env, "611012001") : NULL;
}
