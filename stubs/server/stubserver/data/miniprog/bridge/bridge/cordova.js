// The bridge package of the stub mini-program server: the script a mini-program page loads
// before calling the container's plug-ins.
window.miniprogBridge = { version: "1.0.0" };
