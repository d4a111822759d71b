// Notes script copied next to downloaded articles: marks the paragraph a note belongs to.
function highlightNote(id) {
    var element = document.getElementById(id);
    if (element) {
        element.style.backgroundColor = '#FFF59D';
    }
}
