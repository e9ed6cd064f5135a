# One command a line: its name, its arguments in the order its action reads them, " : " and a line of help.
# <value> is required, [--flag] is present or not, [--option <value>] gives a value or none, <values>... takes the rest.
server <index> <version> <increment> <files>... : Creates or updates the remote index <index>; <files> are pairs of a file's path and its id: a new id gets <version>, a listed id whose file is newer gets its old version plus <increment>.
update <config> [--gui] [--after <command>] [--lang <language>] : Updates the program of the local index <config>; --gui shows a window, in <language>, whose exit runs <command> after a successful update.
