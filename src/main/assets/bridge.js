// The bridge of the portal's resource packages, copied into each unpacked package's www/ by the
// resource update: it loads the container's cordova.js, through which the pages call the plug-ins.
document.write('<script src="cordova.js"></script>');
