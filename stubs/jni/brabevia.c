/*
 * STAND-IN for the KOAL tunnel's native library libbrabevia (with libcrypto_ex/libssl_ex, which it needs),
 * loaded by com.brabevia.sdk.ServiceCtrl. No gateway can be had here, so this builds no TLS tunnel: for each
 * section of the configuration the app wrote (SSL2.conf: "accept = 127.0.0.1:port", "connect = host:port")
 * it listens on the local port and relays each connection in plain TCP to the "connect" address.
 * Wrapper() blocks until Stop(), as the SDK's does; the tunnel/policy text and the PIN are not used.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_SERVICES 64

static int listeners[MAX_SERVICES];
static char targets[MAX_SERVICES][256];
static int count;
static volatile int stopping;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int open_target(const char *address) {
    char host[256];
    const char *colon = strrchr(address, ':');
    if (!colon || (size_t)(colon - address) >= sizeof host) return -1;
    memcpy(host, address, colon - address);
    host[colon - address] = 0;
    struct addrinfo hints = {0}, *res;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, colon + 1, &hints, &res) != 0) return -1;
    int fd = socket(res->ai_family, SOCK_STREAM, 0);
    if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) != 0) { close(fd); fd = -1; }
    freeaddrinfo(res);
    return fd;
}

struct pipe_ends { int from, to; };

static void *pump(void *arg) {
    struct pipe_ends *p = arg;
    char buf[8192];
    ssize_t n;
    while ((n = read(p->from, buf, sizeof buf)) > 0) {
        if (write(p->to, buf, n) != n) break;
    }
    shutdown(p->to, SHUT_WR);
    shutdown(p->from, SHUT_RD);
    free(p);
    return NULL;
}

static void relay(int a, int b) {
    pthread_t t;
    struct pipe_ends *ab = malloc(sizeof *ab), *ba = malloc(sizeof *ba);
    ab->from = a; ab->to = b; ba->from = b; ba->to = a;
    pthread_create(&t, NULL, pump, ab);
    pthread_detach(t);
    pthread_create(&t, NULL, pump, ba);
    pthread_detach(t);
}

static void *serve(void *arg) {
    long i = (long)arg;
    for (;;) {
        int client = accept(listeners[i], NULL, NULL);
        if (client < 0) break;
        int upstream = open_target(targets[i]);
        if (upstream < 0) { close(client); continue; }
        relay(client, upstream);
    }
    return NULL;
}

static int listen_on(const char *address) {
    const char *colon = strrchr(address, ':');
    if (!colon) return -1;
    int fd = socket(AF_INET, SOCK_STREAM, 0), on = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on);
    struct sockaddr_in sa = {0};
    sa.sin_family = AF_INET;
    sa.sin_port = htons(atoi(colon + 1));
    sa.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    if (bind(fd, (struct sockaddr *)&sa, sizeof sa) != 0 || listen(fd, 16) != 0) { close(fd); return -1; }
    return fd;
}

static char *value(char *line) {
    char *eq = strchr(line, '=');
    if (!eq) return NULL;
    eq++;
    while (*eq == ' ') eq++;
    char *end = eq + strlen(eq);
    while (end > eq && (end[-1] == '\n' || end[-1] == '\r' || end[-1] == ' ')) *--end = 0;
    return eq;
}

JNIEXPORT jint JNICALL Java_com_brabevia_sdk_ServiceCtrl_Wrapper(JNIEnv *env, jclass cls, jstring tunnel,
        jstring policy, jstring pin, jstring sslConf, jstring defaultConf) {
    const char *path = (*env)->GetStringUTFChars(env, sslConf, NULL);
    FILE *f = fopen(path, "r");
    (*env)->ReleaseStringUTFChars(env, sslConf, path);
    if (!f) return 1;
    char line[512], accept_addr[256] = "";
    pthread_t threads[MAX_SERVICES];
    pthread_mutex_lock(&lock);
    stopping = 0;
    count = 0;
    while (fgets(line, sizeof line, f) && count < MAX_SERVICES) {
        char *v;
        if (line[0] == '[') accept_addr[0] = 0;
        else if (!strncmp(line, "accept", 6) && (v = value(line))) snprintf(accept_addr, sizeof accept_addr, "%s", v);
        else if (!strncmp(line, "connect", 7) && accept_addr[0] && (v = value(line))) {
            int fd = listen_on(accept_addr);
            if (fd < 0) continue;
            listeners[count] = fd;
            snprintf(targets[count], sizeof targets[count], "%s", v);
            count++;
        }
    }
    fclose(f);
    int started = count;
    for (long i = 0; i < started; i++) pthread_create(&threads[i], NULL, serve, (void *)i);
    pthread_mutex_unlock(&lock);
    for (int i = 0; i < started; i++) pthread_join(threads[i], NULL);
    return started > 0 ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_brabevia_sdk_ServiceCtrl_Stop(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    stopping = 1;
    for (int i = 0; i < count; i++) {
        shutdown(listeners[i], SHUT_RDWR);
        close(listeners[i]);
    }
    count = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}
